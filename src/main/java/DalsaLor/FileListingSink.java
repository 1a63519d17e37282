/*
 * Turns listing callbacks into entries for the inherited listener, with paths made relative to the
 * job's base path. onFile and onPathOnly share the same steps: stop when there is no listener or
 * the job is cancelled, skip the entry that matches the base path, treat a trailing slash as a
 * directory and strip it, then strip the base prefix. onFolder passes its path unchanged, and
 * onEntryMeta ignores its input. setSettings must be called before the file callbacks, because
 * they read settings without a null check.
 */
package DalsaLor;

class FileListingSink extends ListingSinkBase implements ListingCallback {
  
  
  private ListingJob settings;
  
  
  public FileListingSink(
      ListingContext context) {
    super(context);
  }
  
  
  public void setSettings(ListingJob s) {
    settings = s;
  }
  
  
  @Override
  protected boolean isReady() {
    // Ready only once settings are set and the job is not closed.
    return settings != null && settings.isClosed() == false;
  }
  
  
  @Override
  public void onFile(
      String path, 
      String name, 
      int fileType, 
      String nativeID, 
      long size, 
      String md5, 
      String etag, 
      String mimeType, 
      String shareLimit, 
      boolean shareStrictLimit, 
      boolean deleted, 
      int permissions)
  {
    
    if (listener == null || settings.cancelled == true) {
      return;
    }
    
    
    DataBuffer basePath = new DataBuffer();
    basePath.assign(settings.getBasePath());
    // An entry for which basePath.matches(path) holds is not reported.
    if(basePath.matches(path)) return;
    
    
    boolean dir = false;
    if(path.endsWith("/")) {
      dir = true;
      path = path.substring(0, path.length()-1);
    }
    
    // make the path relative to the base path
    if(basePath.length() > 0 && path.startsWith(basePath.asString())) {
      path = path.substring(basePath.length());
    }
    
    listener.addEntry(path, dir, size, mimeType, "");
  }
  
  
  
  @Override
  public void onFolder(
      String path, 
      String name, 
      String nativeID, 
      boolean deleted, 
      int permissions) 
  {
    
    // Unlike the other callbacks, this one does not check for cancellation or the base path, and
    // it reports the path as given.
    if (listener == null) {
      return;
    }
    
    listener.addEntry(path, true, 0, "", "");
  }
  
  
  @Override
  public void onEntryMeta(
      String path, 
      String nativeID, 
      String mimeType, 
      String md5, 
      String etag) 
  {
    
  }

  @Override
  public void onPathOnly(String path) {
    
    if (listener == null || settings.cancelled == true) {
      return;
    }

    
    DataBuffer basePath = new DataBuffer();
    basePath.assign(settings.getBasePath());
    if(basePath.matches(path)) return;

    
    boolean dir = false;
    if(path.endsWith("/")) {
      dir = true;
      path = path.substring(0, path.length()-1);
    }

    // make the path relative to the base path
    if(basePath.length() > 0 && path.startsWith(basePath.asString())) {
      path = path.substring(basePath.length());
    }

    listener.addEntry(path, dir, 0, "", "");
  }
  
  
  
}
