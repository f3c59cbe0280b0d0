/* Stand-in for TensorFlow for Android's native library "tensorflow_inference", which runs only on
 * Android devices. It is empty: TensorFlowInferenceInterface in stubs/java hands the work on to
 * TensorFlow Java, and this library exists so that StyleActivity's System.loadLibrary succeeds. */
