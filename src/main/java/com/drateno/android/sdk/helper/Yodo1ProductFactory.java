/*
 * Parses the product elements of an XML file in the app's assets into an in-memory map. Product
 * data is then rebuilt from each element's attributes every time it is requested. init has to run
 * first; until then the map is empty, so the list getters return empty lists and the single
 * lookups return null. updataProductData writes a ProductData back onto its cached element, so
 * later reads return the new values. Numeric attributes become 0 when empty, and an
 * IllegalArgumentException is raised when they cannot be parsed.
 */
package com.drateno.android.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.kit.YLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This singleton caches product elements from assets/drateno_payinfo.xml, keyed by the productId
 * attribute. Calling init again adds to the map without clearing it, and a repeated id keeps the
 * last element read.
 */
public class Yodo1ProductFactory {
    /**
     * Read through the context's AssetManager, so the file must be placed under assets.
     */
    public final static String FILE_NAME = "drateno_payinfo.xml";
    public final static String ELEMENT_ROOT_NAME = "product";
    public final static String ELEMENT_PRODUCT_ID = "productId";
    public final static String ELEMENT_PRODUCT_NAME = "productName";
    public final static String ELEMENT_PRODUCT_DESC = "productDesc";
    public final static String ELEMENT_PRODUCT_REPEATED = "isRepeated";
    public final static String ELEMENT_PRODUCT_PRICE = "productPrice";
    public final static String ELEMENT_PRODUCT_CURRENCY = "currency";
    public final static String ELEMENT_PRODUCT_COIN = "coin";
    public final static String ELEMENT_PRODUCT_FID = "fid";

    private static Yodo1ProductFactory instance;
    /**
     * Holds the parsed DOM elements themselves, keyed by their productId attribute. Changes made
     * to a returned element therefore show up in this cache.
     */
    private final Map<String, Element> _elements = new HashMap<>();
    private Yodo1ProductFactory() {
    }

    public static Yodo1ProductFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1ProductFactory();
        }
        return instance;
    }

    public void init(Context ctx) throws Exception {
        // AssetManager.open throws an IOException when the file is missing. That exception leaves
        // init through its throws clause.
        InputStream iss = ctx.getAssets().open(FILE_NAME);
        if (iss == null) {
            YLog.e("Yodo1Payment, 错误, 解析商品列表失败. 请确认assets是否存在yodo1_payinfo.xml, 并确保格式正确");
            throw new Exception();
        }
        DocumentBuilderFactory objDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder objDocumentBuilder = objDocumentBuilderFactory.newDocumentBuilder();
        Document objDocument = objDocumentBuilder.parse(iss);
        Element RootElement = objDocument.getDocumentElement();
        // Collects every product element at any depth under the root, in document order.
        NodeList productNodeList = RootElement.getElementsByTagName(ELEMENT_ROOT_NAME);
        for (int i = 0; i < productNodeList.getLength(); i++) {
            // Only element nodes are kept. A node of any other type is skipped without a log.
            if (productNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element product = (Element) productNodeList.item(i);
                final String product_id = product.getAttribute(ELEMENT_PRODUCT_ID);
                _elements.put(product_id, product);
            }
        }
        YLog.e("Yodo1Payment, 解析商品列表成功,共:" + _elements.size());
    }

    /**
     * The list follows HashMap iteration order, not the order of the file.
     */
    public List<Element> getAllProduct() {
        List<Element> lst = new ArrayList<>();
        for (Map.Entry<String, Element> entry : _elements.entrySet()) {
            lst.add(entry.getValue());
        }
        return lst;
    }

    /**
     * A new ProductData is built for each cached element. If any one product has a bad coin or
     * price value, the whole call fails with IllegalArgumentException and no list is returned.
     */
    public List<ProductData> getProducts() {
        List<ProductData> products = new ArrayList<>();
        for (Element element : _elements.values()) {
            final String productId = element.getAttribute(ELEMENT_PRODUCT_ID);
            final String productName = element.getAttribute(ELEMENT_PRODUCT_NAME);
            final String productDesc = element.getAttribute(ELEMENT_PRODUCT_DESC);
            final String productPriceStr = element.getAttribute(ELEMENT_PRODUCT_PRICE);
            final String isRepeatedStr = element.getAttribute(ELEMENT_PRODUCT_REPEATED);
            final String productCurrency = element.getAttribute(ELEMENT_PRODUCT_CURRENCY);
            final String productCoinStr = element.getAttribute(ELEMENT_PRODUCT_COIN);

            // These defaults are kept when the attribute is empty. For example, a product with no
            // coin attribute gets a coin value of 0.
            int productCoin = 0;
            double productPrice = 0d;

            // For example, coin "50" and price "0.99" become 50 and 0.99. A price of "abc" throws
            // NumberFormatException, which is logged and rethrown as IllegalArgumentException.
            try {
                if (!TextUtils.isEmpty(productCoinStr)) {
                    productCoin = Integer.parseInt(productCoinStr);
                }

                if (!TextUtils.isEmpty(productPriceStr)) {
                    productPrice = Double.parseDouble(productPriceStr);
                }

            } catch (Exception ex) {
                YLog.e("Yodo1ProductFactory，计费点错误:productId:" + productId, ex);

                throw new IllegalArgumentException("NumberType Error.");
            }

            ProductData data = new ProductData(productId);
            data.setProductName(productName);
            data.setProductPrice(productPrice);
            data.setProductDesc(productDesc);
            data.setCoin(productCoin);
            data.setCurrency(productCurrency);

            // "true" maps to the Consumables value and "false" to the NonConsumables value. Any
            // other text is parsed as an int, so "2" becomes 2. That parse is outside the try
            // block, so text that is not a number throws NumberFormatException directly. An empty
            // attribute leaves the ProductData default in place.
            if (!TextUtils.isEmpty(isRepeatedStr)) {
                if (isRepeatedStr.equals("true")){
                    data.setIsRepeated(SkuType.Consumables.val());
                } else if (isRepeatedStr.equals("false")){
                    data.setIsRepeated(SkuType.NonConsumables.val());
                } else {
                    data.setIsRepeated(Integer.parseInt(isRepeatedStr));
                }
            }

            products.add(data);
        }
        return products;
    }

    public Element getProductElement(String productId) {
        return _elements.get(productId);
    }

    /**
     * Returns null for an id the map does not hold. Otherwise it applies the same conversion as
     * getProducts, but to one element.
     */
    public ProductData getProductData(String productId) {
        if (_elements.get(productId) == null) {
            return null;
        }

        final Element element = _elements.get(productId);

        final String productName = element.getAttribute(ELEMENT_PRODUCT_NAME);
        final String productDesc = element.getAttribute(ELEMENT_PRODUCT_DESC);
        final String productPriceStr = element.getAttribute(ELEMENT_PRODUCT_PRICE);
        final String isRepeatedStr = element.getAttribute(ELEMENT_PRODUCT_REPEATED);
        final String productCurrency = element.getAttribute(ELEMENT_PRODUCT_CURRENCY);
        final String productCoinStr = element.getAttribute(ELEMENT_PRODUCT_COIN);

        int productCoin = 0;
        double productPrice = 0d;

        try {

            if (!TextUtils.isEmpty(productPriceStr)) {
                productPrice = Double.parseDouble(productPriceStr);
            }
            if (!TextUtils.isEmpty(productCoinStr)) {
                productCoin = Integer.parseInt(productCoinStr);
            }
        } catch (Exception ex) {
            YLog.e("Yodo1ProductFactory，计费点错误:productId:" + productId, ex);

            throw new IllegalArgumentException("NumberType Error.");
        }

        ProductData productData = new ProductData(productId);
        productData.setProductName(productName);
        productData.setProductPrice(productPrice);
        productData.setProductDesc(productDesc);
        productData.setCoin(productCoin);
        productData.setCurrency(productCurrency);

        if (!TextUtils.isEmpty(isRepeatedStr)) {
            if (isRepeatedStr.equals("true")){
                productData.setIsRepeated(SkuType.Consumables.val());
            } else if (isRepeatedStr.equals("false")){
                productData.setIsRepeated(SkuType.NonConsumables.val());
            } else {
                productData.setIsRepeated(Integer.parseInt(isRepeatedStr));
            }
        }

        return productData;
    }

    /**
     * The cached element is changed in place. An id that is not in the map is logged and ignored,
     * so this method never adds a new product.
     */
    public void updataProductData(ProductData productData){
        if (_elements.get(productData.getProductId()) == null){
            YLog.e("Yodo1Payment, 错误, 查询到该商品信息不存在");
            return;
        }

        final String pname = productData.getProductName();
        final String pdesc = productData.getProductDesc();
        // String.valueOf on the double gives text such as "0.99", which Double.parseDouble in the
        // getters reads back to the same value.
        final String pprice = String.valueOf(productData.getProductPrice());
        final String prepeated = String.valueOf(productData.isRepeated());
        final String pcurrency = productData.getCurrency();
        final String pcoin = String.valueOf(productData.getCoin());
        final String pfid = productData.getChannelFid();

        final String channelCode = Yodo1Builder.getInstance().getChannelCode();

        Element productElement = getProductElement(productData.getProductId());
        productElement.setAttribute("productName",pname);
        productElement.setAttribute("productDesc",pdesc);
        productElement.setAttribute("productPrice",pprice);
        productElement.setAttribute("isRepeated",prepeated);
        productElement.setAttribute("currency",pcurrency);
        productElement.setAttribute("coin",pcoin);
        // The fid attribute name ends with the current channel code. With a channel code of "ch",
        // the value is stored as "fidch", so each channel keeps its own fid on the shared element.
        productElement.setAttribute("fid"+channelCode,pfid);

        // The same element object is put back under the same key, so the map stays unchanged apart
        // from the edited attributes.
        _elements.put(productData.getProductId(), productElement);
    }
}
