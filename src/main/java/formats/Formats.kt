/*
 * Recording formats; only PcmFormat has fields, and each starts at zero.
 */
package formats

import audio.AudioFormat

class PcmFormat : AudioFormat() {
    var sampleRate = 0
    var channels = 0
    var sampleSize = 0
}

class SimpleFormat : AudioFormat()

class StaticFormat : AudioFormat()

class VariantFormat(val variant: Int) : AudioFormat()
