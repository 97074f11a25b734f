package results

import io.flutter.plugin.common.MethodChannel

/** A method call's result, kept until its answer is known. */
class MethodResultSink(val sink: MethodChannel.Result)
