/* Stand-in for libNativeImageProcessor.so of com.zomato.photofilters (photo filter library): an empty
 * library, so that AdjustActivity's System.loadLibrary("NativeImageProcessor") succeeds; the filters'
 * pixel work is done in Java by the stand-in classes under stubs/java/com/zomato/photofilters. */
