/*
 * Reuses the support-library FileProvider unchanged under a separate class name.
 */
package com.mivorio.dev518376.app490903;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
