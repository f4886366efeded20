package com.tencent.ysdk.framework.web;

import androidx.core.content.FileProvider;

/**
 * 应用宝安装FileProvider
 */
public class YYBInstallFileProvider extends FileProvider {
}
