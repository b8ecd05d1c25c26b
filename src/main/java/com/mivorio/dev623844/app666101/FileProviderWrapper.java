package com.mivorio.dev623844.app666101;

import android.support.v4.content.FileProvider;

/**
 * Plain subclass of {@link android.support.v4.content.FileProvider}.
 */
public class FileProviderWrapper extends FileProvider {
}
