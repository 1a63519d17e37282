/*
 * Receives the entries of a listing one call at a time: a file with its size, hashes and sharing
 * fields, a folder, metadata by path and id, or a path alone.
 */
package DalsaLor;

/**
 * Callbacks a listing source reports its entries through.
 */
interface ListingCallback {
  
  void onFile(String path, String name, int fileType, String nativeID, long size, String md5, String etag, String mimeType, String shareLimit, boolean shareStrictLimit, boolean deleted, int permissions);
  
  void onFolder(String path, String name, String nativeID, boolean deleted, int permissions);
  
  void onEntryMeta(String path, String nativeID, String mimeType, String md5, String etag);
  
  void onPathOnly(String path);
}
