package DalsaLor;

/**
 * Passes listing callbacks on to the listener, with paths made relative to the job's base path. It
 * is ready only while a job is set and not closed.
 */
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
    return settings != null && settings.isClosed() == false;
  }
  
  
  @Override
  public void onFile(
      String p, 
      String n, 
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
    
    
    DataBuffer pp = new DataBuffer();
    pp.assign(settings.getBasePath());
    // An entry matching the base path itself is not reported.
    if(pp.matches(p)) return;
    
    
    boolean dir = false;
    // A trailing slash marks a directory. It is cut before the prefix, so with base "a/" the path
    // "a/b/" becomes directory "b".
    if(p.endsWith("/")) {
      dir = true;
      p = p.substring(0, p.length()-1);
    }
    
    // make the path relative to the base path
    if(pp.length() > 0 && p.startsWith(pp.asString())) {
      p = p.substring(pp.length());
    }
    
    listener.addEntry(p, dir, size, mimeType, "");
  }
  
  
  
  @Override
  public void onFolder(
      String p, 
      String n, 
      String nativeID, 
      boolean deleted, 
      int permissions) 
  {
    
    if (listener == null) {
      return;
    }
    
    // Folder paths are passed on as given, with size 0.
    listener.addEntry(p, true, 0, "", "");
  }
  
  
  @Override
  public void onEntryMeta(
      String p, 
      String nativeID, 
      String mimeType, 
      String md5, 
      String etag) 
  {
    
  }

  @Override
  public void onPathOnly(String p) {
    
    if (listener == null || settings.cancelled == true) {
      return;
    }

    
    DataBuffer pp = new DataBuffer();
    pp.assign(settings.getBasePath());
    if(pp.matches(p)) return;

    
    boolean dir = false;
    if(p.endsWith("/")) {
      dir = true;
      p = p.substring(0, p.length()-1);
    }

    // make the path relative to the base path
    if(pp.length() > 0 && p.startsWith(pp.asString())) {
      p = p.substring(pp.length());
    }

    // Path-only entries carry no size and no mime type.
    listener.addEntry(p, dir, 0, "", "");
  }
  
  
  
}
