/*
 * Wraps each bridge service interface in a logging layer for dynamic proxies: each nested handler
 * keeps one target object, logs the call with beforeLog, forwards it through reflection, logs the
 * outcome with afterLog and hands the result back. The two private static helpers are shared by
 * all nine handlers, so the log format is defined in one place. A handler holds no state beyond
 * its final target, which is fixed at construction, so calls can arrive in any order and each is
 * handled on its own.
 */
package com.drateno.bridge.api;

import com.drateno.anti.bridge.open.IYodo1AntiInterface;
import com.drateno.bridge.interfaces.Yodo1AnalyticsInterface;
import com.drateno.bridge.interfaces.Yodo1ImpubicProtectInterface;
import com.drateno.bridge.interfaces.Yodo1NotificationInterface;
import com.drateno.bridge.interfaces.Yodo1PaymentInterface;
import com.drateno.bridge.interfaces.Yodo1SDKInterface;
import com.drateno.bridge.interfaces.Yodo1ShareInterface;
import com.drateno.bridge.interfaces.Yodo1UserAccountInterface;
import com.drateno.bridge.interfaces.Yodo1UtilsInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

public class UtilsInvocationHandler {

    /**
     * Arrays.toString prints null rather than failing when args is null, which is how a proxy
     * passes a call to a method with no parameters. The class name comes from getClass() instead
     * of concatenating the proxy itself, because concatenating would call the proxy's toString,
     * which enters the handler again and recurses.
     */
    private static void beforeLog(Object proxy, Method method, Object[] args) {
        Yodo1BridgeUtils.log("----startCall-"+proxy.getClass().getName()+"   method:"+method.getName()+"   args:"+ Arrays.toString(args));
    }

    private static void afterLog(Object proxy, Object result ,Method method, Object[] args) {
        // Method.invoke returns null for a void method, so the declared return type decides this
        // case and prints return:void instead of null; a non-void method that returns null still
        // logs return:null, and primitive results arrive boxed and print through their toString.
        if (method.getReturnType() != void.class) {
            Yodo1BridgeUtils.log("----endCall-"+proxy.getClass().getName()+"   method:"+method.getName()+"  args:"+ Arrays.toString(args)+ "  return:" +result);
        } else {
            Yodo1BridgeUtils.log("----endCall-"+proxy.getClass().getName()+"   method:"+method.getName()+"  args:"+ Arrays.toString(args) +" return:void");
        }
    }

    /**
     * Forwards calls made on a Yodo1UtilsInterface proxy; every handler below repeats the same
     * log, forward, log sequence, and only the type of the target differs.
     */
    public static class GameUtilsInvaocationHandler implements InvocationHandler {

        private final Yodo1UtilsInterface gameutils;

        /**
         * The argument is the object that calls are forwarded to, not the proxy, and it is stored
         * as given. If it is null, each forwarded call fails inside Method.invoke with a
         * NullPointerException after beforeLog has already written its line.
         */
        public GameUtilsInvaocationHandler(Yodo1UtilsInterface proxyInstance) {
            gameutils = proxyInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeLog(proxy,method,args);
            // A throw from the wrapped instance arrives as InvocationTargetException and is
            // rethrown as is, so afterLog is skipped. If the interface method does not declare
            // that exception, the proxy caller gets UndeclaredThrowableException. equals, hashCode
            // and toString called on the proxy also reach this point and go to the wrapped
            // instance.
            Object result =  method.invoke(gameutils,args);
            // Reached only when the target returned normally, so each endCall line has an earlier
            // startCall line, and a startCall with no matching endCall marks a call that threw.
            afterLog(proxy,result,method,args);
            return result;
        }
    }

    /**
     * The Method passed in belongs to the proxied interface, and invoking it on the target runs
     * the target's own implementation through normal virtual dispatch; the handlers that follow
     * work the same way.
     */
    public static class UserAccountInvaocationHandler implements InvocationHandler {

        private final Yodo1UserAccountInterface yodo1User;

        public UserAccountInvaocationHandler(Yodo1UserAccountInterface proxyInstance) {
            yodo1User = proxyInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeLog(proxy,method,args);
            Object result =  method.invoke(yodo1User,args);
            afterLog(proxy,result,method,args);
            return result;
        }
    }

    public static class ShareInvaocationHandler implements InvocationHandler {

        private final Yodo1ShareInterface yodo1share;

        public ShareInvaocationHandler(Yodo1ShareInterface proxyInstance) {
            yodo1share = proxyInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeLog(proxy,method,args);
            Object result =  method.invoke(yodo1share,args);
            afterLog(proxy,result,method,args);
            return result;
        }
    }

    public static class GameSdkInvaocationHandler implements InvocationHandler {

        private final Yodo1SDKInterface yodo1SDK;

        public GameSdkInvaocationHandler(Yodo1SDKInterface proxyInstance) {
            yodo1SDK = proxyInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeLog(proxy,method,args);
            Object result =  method.invoke(yodo1SDK,args);
            afterLog(proxy,result,method,args);
            return result;
        }
    }

    public static class PurchaseInvaocationHandler implements InvocationHandler {

        private final Yodo1PaymentInterface payment;

        public PurchaseInvaocationHandler(Yodo1PaymentInterface proxyInstance) {
            payment = proxyInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeLog(proxy,method,args);
            Object result =  method.invoke(payment,args);
            afterLog(proxy,result,method,args);
            return result;
        }
    }

    public static class NotificationInvaocationHandler implements InvocationHandler {

        private final Yodo1NotificationInterface notification;

        public NotificationInvaocationHandler(Yodo1NotificationInterface proxyInstance) {
            notification = proxyInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeLog(proxy,method,args);
            Object result =  method.invoke(notification,args);
            afterLog(proxy,result,method,args);
            return result;
        }
    }

    public static class ImpublicProtectInvaocationHandler implements InvocationHandler {

        private final Yodo1ImpubicProtectInterface impubicProtect;

        public ImpublicProtectInvaocationHandler(Yodo1ImpubicProtectInterface proxyInstance) {
            impubicProtect = proxyInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeLog(proxy,method,args);
            Object result =  method.invoke(impubicProtect,args);
            afterLog(proxy,result,method,args);
            return result;
        }
    }

    /**
     * Unlike the other handlers, this one is declared final, so it cannot be subclassed; otherwise
     * it runs the same forward-and-log sequence.
     */
    public final static class AnalyticsInvaocationHandler implements InvocationHandler {

        private final Yodo1AnalyticsInterface yodo1Analytics;

        public AnalyticsInvaocationHandler(Yodo1AnalyticsInterface proxyInstance) {
            yodo1Analytics = proxyInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeLog(proxy,method,args);
            Object result =  method.invoke(yodo1Analytics,args);
            afterLog(proxy,result,method,args);
            return result;
        }
    }

    public static class AntiInvaocationHandler implements InvocationHandler {

        private final IYodo1AntiInterface anti;

        public AntiInvaocationHandler(IYodo1AntiInterface proxyInstance) {
            anti = proxyInstance;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeLog(proxy,method,args);
            Object result =  method.invoke(anti,args);
            afterLog(proxy,result,method,args);
            return result;
        }
    }
}
