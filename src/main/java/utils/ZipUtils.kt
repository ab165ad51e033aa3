package utils

import java.io.File

/**
 * Zip helpers of the diagnostics.
 */
class ZipUtils {
    /**
     * A zip made for sending: the zip file and the text that goes with it.
     */
    class ZipContent(val file: File?, val text: String?)
}
