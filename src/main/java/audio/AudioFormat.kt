package audio

/** The format that a recording encoder writes. */
abstract class AudioFormat
