/*
 * Turns a path split on slashes or backslashes into dotted package and class names. The directory
 * segments become package parts under a fixed root, and the last segment becomes the class name.
 * Every part goes through sanitizeSegment, which replaces dots, colons and hyphens with
 * underscores.
 */
package DalsaLor;

import java.util.Vector;

public abstract class ClassNameBuilder
{
  protected StringBuffer buffer;

	@Override
	public String toString()
	{
		return buffer.toString();
	}
	
	/**
	 * Example: "my-app.v1:x" becomes "my_app_v1_x", which is usable as one identifier segment.
	 */
	protected static String sanitizeSegment(String path)
	{
		String className = StringHelper.replace(path, ".", "_");
		className = StringHelper.replace(className, ":", "_");
    className = StringHelper.replace(className, "-", "_");

		return className;
  }

  public static String toPackageName(String targetPath)
	{
		return toPackageNameFull(targetPath, false);
	}

	/**
	 * Returns package name for specified target path
	 */
	public static String toPackageNameFull(String targetPath,
			boolean parentCmd)
	{
		// Forward slashes are turned into backslashes first, so a path with mixed separators
		// splits the same way.
		targetPath = StringHelper.replace(targetPath, "/", "\\");
		String[] segments = StringHelper.split(targetPath, true, "\\");

		Vector result = new Vector();

		// Both flag values start the list with the same root segment.
		if (parentCmd)
		{
			result.add("rssbus");
		}
		else
		{
			result.add("rssbus");
		}
		// The last segment is the file name and is left out. ".." removes the previous part and
		// can remove the root too, but does nothing once the list is empty; "~" is skipped.
		// Example: "a/b/../c-d/Page.rsb" gives rssbus, a, c_d and returns "rssbus.a.c_d".
		for (int i = 0; i < segments.length - 1; ++i)
		{
			if (segments[i].equals(".."))
			{
				if (result.size() > 0)
				{
					result.setSize(result.size() - 1);
				}
			}
			else if (!segments[i].equals("~"))
			{
				result.add(sanitizeSegment(segments[i]));
			}
		}

		return StringHelper.join(".", (String[]) result.toArray(new String[result.size()]));
  }

  /**
   * Return class name for specified path.
   */
  public static String toClassName(String targetPath) throws ProcessingException
  {
    targetPath = StringHelper.replace(targetPath, "/", "\\");
    String[] segments = StringHelper.split(targetPath, true, "\\");

    // Thrown when the split yields no segments at all.
    if (segments.length <= 0) {
      throw new ProcessingException("", "Cannot get class name from filename: " + targetPath);
    }

    // Only the final segment is used, so "dir/My.Page" becomes "My_Page".
    return sanitizeSegment(segments[segments.length - 1]);
  }
}
