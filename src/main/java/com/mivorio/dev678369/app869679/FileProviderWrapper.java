/*
 * Adds nothing to the support-library FileProvider; it only gives that provider a class of its
 * own.
 */
package com.mivorio.dev678369.app869679;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
