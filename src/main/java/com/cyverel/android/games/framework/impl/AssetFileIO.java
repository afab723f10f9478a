/*
 * Reads files bundled in the app's assets. open returns an asset's stream, and readAsString reads
 * a whole stream into a String decoded as UTF-8.
 */
package com.cyverel.android.games.framework.impl;

import android.content.res.AssetManager;
import android.os.Environment;

import com.cyverel.android.games.framework.FileIO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

public final class AssetFileIO
  implements FileIO
{
  AssetManager assets;
  /**
   * Computed once per instance from the external storage directory, ending in the path separator.
   */
  String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
  
  public AssetFileIO(AssetManager paramAssetManager)
  {
    this.assets = paramAssetManager;
  }
  
  /**
   * Any failure is rethrown unchanged.
   */
  @Override
  public final InputStream open(String paramString) throws IOException
  {
    try
    {
      InputStream localInputStream = this.assets.open(paramString);
      return localInputStream;
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  /**
   * The stream is read to its end but not closed, so the caller still owns it; an IOException is
   * printed and rethrown wrapped in a RuntimeException.
   */
  public static String readAsString(InputStream paramInputStream)
  {
    StringWriter localStringWriter = new StringWriter();
    try
    {
      IOUtils.copy(paramInputStream, localStringWriter, Charset.forName("UTF-8"));
    }
    catch (IOException localIOException)
    {
      RuntimeException localRuntimeException = new RuntimeException(localIOException);
      localRuntimeException.printStackTrace();
      throw localRuntimeException;
    }
    return localStringWriter.toString();
  }
  
  // Rethrows any throwable, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
}
