/*
 * Static helpers with no shared state: file deletion and folder creation that retry once and log
 * failures, and collision-free names in CloudConstants.DOWNLOADS_DIR. They also cover boolean
 * flags in default shared preferences, runtime permission checks, path splitting on "/", promotion
 * of a .tmp file and a reflective ship-mode check. createUniqueFileName picks appendUniqueSuffix
 * or appendUniqueCounter depending on whether the name has a usable extension, and both probe the
 * downloads folder with the same randomized sequence.
 */
package com.sec.android.cloudagent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Random;

public class CloudUtils {

    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

	/**
	 * Returns its argument so the check can be used inline; a null value throws
	 * NullPointerException with the given message.
	 */
	public static <T> T requireNonNull(T obj, String message)
	{
		if (obj == null) {
			throw new NullPointerException(message);
		}
		return obj;
	}

  	/**
  	 * Returns name+extension if no such file exists in the downloads folder; otherwise it tries
  	 * name-N+extension. The first nine tries are -1 to -9, since nextInt(1) is 0; after that the
  	 * step is a random 1 to 10, then 1 to 100, and so on up to 10^8, nine tries each and 81 in
  	 * all. If all 81 exist, the last one tried is returned.
  	 */
  	private static String appendUniqueSuffix(String filename, String extension) {
		Random r = new Random(SystemClock.uptimeMillis());

		String name = filename;
		String fname = name + extension;

		if (new File(CloudConstants.DOWNLOADS_DIR + File.separator + fname).exists()) {
			name += "-";
			int sequence = 1;

			// Try increasingly spread-out numeric suffixes until a free name is found
			for (int magnitude = 1; magnitude < 1000000000; magnitude *= 10) {
				for (int i = 0; i < 9; i++) {
					fname = name + sequence + extension;
					if (!new File(CloudConstants.DOWNLOADS_DIR + File.separator + fname).exists()) {
						return fname;
					}

					sequence += r.nextInt(magnitude) + 1;
				}
			}
		}

		return fname;
	}

    /* Deletes a file, retrying once on failure.
	 */
  	public static void deleteFile(File file) {
	   	if (file.delete() == false){
	   		Logger2.error("file : " + file.getName() + " delete fail, try again.");			
	   		
	   		if(file.delete() == false){
		   		Logger2.error("file : " + file.getName() + " delete fail.");
	   		}
	   	}
    }

    /**
     * Children are removed before the folder because a directory must be empty to delete; a null
     * or missing path does nothing, and a plain file, for which listFiles gives null, is deleted
     * directly.
     */
    public static void deleteRecursively(String path) {		
    	if (path==null) return;
    	File file = new File(path);
    	if (!file.exists()) return;
    	File[] childList = file.listFiles();
    	if (childList==null) {
    		deleteFile(file);
    		return;
    	}
    	for (final File child:childList) {
    		if (child.isDirectory()) {
    			deleteRecursively(child.getAbsolutePath());
    		} else {
    			deleteFile(child);    			
    		}
    	}
        deleteFile(file);
    }

    /* Creates a folder with its parents, retrying once on failure.
	 */
    public static void makeDirectory(File file) {
    	// mkdirs also returns false when the folder already exists, so that case logs both
    	// messages.
    	if (file.mkdirs() == false){
    		Logger2.error("folder : " + file.getName() + "create fail, try again.");

	   		if (file.mkdirs() == false){		
		   		Logger2.error("folder : " + file.getName() + " create fail.");
	   		}
    	}
    }

    /* Sets the given boolean flag to true in the default shared preferences.
	 */
    public static void setFlag(String preferenceStr, Context context) {
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(preferenceStr, true).commit();
    }

    /* Reads the given boolean flag from the default shared preferences.
	 */
    public static boolean getFlag(String preferenceStr, Context context) {
    	return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(preferenceStr, false);
    }

    /**
     * Calls the static Debug.isProductShip through reflection; the result is true only when it
     * returns 1, and false when the method is absent or the call fails.
     */
    public static boolean isShipMode (){
        boolean ret = false;
        try {
            int val = (Integer) Debug.class.getMethod("isProductShip").invoke(null);
            Logger2.debug("isShipMode : " + val);
            if (val == 1) {
                ret = true;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Stops at the first permission not granted; an empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for(String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the input order; the list is empty when all permissions are granted.
     */
    public static ArrayList<String> getMissingPermissions(Context context, String[] permissions) {
        ArrayList<String> missingPermissions = new ArrayList<>();
        for(String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * With no "/" the whole string is returned: "a/b/c.txt" gives "c.txt", and "c.txt" stays
     * "c.txt".
     */
    public static String getFileName(String filePath) {
        return filePath != null ? filePath.substring(filePath.lastIndexOf("/") + 1) : null;
    }

    /**
     * Renames filePath + ".tmp" onto filePath; the result is false for a null path, a missing temp
     * file or a failed rename.
     */
    public static boolean commitTempFile(String filePath) {
        if (filePath != null) {
            String tempFilePath = filePath + ".tmp";
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                File committedFile = new File(filePath);
                return tempFile.renameTo(committedFile);
            }
        }
        return false;
    }

    /**
     * "a/b/c.txt" gives "a/b" and "/c.txt" gives ""; a path without "/" makes substring(0, -1)
     * throw StringIndexOutOfBoundsException.
     */
    public static String getParentPath(String filePath) {
        return filePath != null ? filePath.substring(0, filePath.lastIndexOf("/")) : null;
    }

    public static String createUniqueFileName(String filename) {
        String fname = null;

        // find extension (if it exists)
        int index = filename.lastIndexOf('.');
        // A dot after the first character with at least one character following counts as an
        // extension, and it is lowercased in the result, so "Report.PDF" is probed as "Report" +
        // ".pdf". ".bashrc", "file." and "" return null, while a name with no dot goes to
        // appendUniqueCounter.
        if (index > 0 && index <= filename.length() - 2) {
            String extension = filename.substring(index).toLowerCase();
            String name = filename.substring(0, index);

            fname = appendUniqueSuffix(name, extension);
        } else {
            if (index == -1 && filename.length() > 0) {
                fname = appendUniqueCounter(filename);
            }
            // else fname == null
        }

        return fname;
    }

    /**
     * Same probing as appendUniqueSuffix without an extension: "README" may become "README-1", and
     * the name is returned unchanged when it is free.
     */
    private static String appendUniqueCounter(String filename) {
        Random r = new Random(SystemClock.uptimeMillis());

        String name = filename;

        if (new File(CloudConstants.DOWNLOADS_DIR + File.separator + filename).exists()) {
            name += "-";
            int sequence = 1;

            for (int magnitude = 1; magnitude < 1000000000; magnitude *= 10) {
                for (int i = 0; i < 9; i++) {
                    filename = name + sequence;
                    if (!new File(CloudConstants.DOWNLOADS_DIR + File.separator + filename).exists()) {
                        return filename;
                    }

                    sequence += r.nextInt(magnitude) + 1;
                }
            }
        }

        return filename;
    }
}
