// Stand-in for TensorFlow for Android's inference interface, whose native code runs only on
// Android devices: it hands the model on to TensorFlow Java.
package org.tensorflow.contrib.android;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.tensorflow.Graph;
import org.tensorflow.Result;
import org.tensorflow.Session;
import org.tensorflow.Tensor;
import org.tensorflow.ndarray.Shape;
import org.tensorflow.ndarray.buffer.DataBuffers;
import org.tensorflow.proto.GraphDef;
import org.tensorflow.types.TFloat32;

public class TensorFlowInferenceInterface {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Graph graph;
    private final Session session;
    private final Map<String, Tensor> feeds = new LinkedHashMap<>();
    private String[] outputNames = new String[0];
    private Result outputs;

    public TensorFlowInferenceInterface(AssetManager assetManager, String model) {
        String assetName = model.startsWith(ASSET_PREFIX) ? model.substring(ASSET_PREFIX.length()) : model;
        graph = new Graph();
        try (InputStream in = assetManager.open(assetName)) {
            graph.importGraphDef(GraphDef.parseFrom(in));
        } catch (IOException e) {
            graph.close();
            throw new RuntimeException("Failed to load model from '" + model + "'", e);
        }
        session = new Session(graph);
    }

    public void feed(String inputName, float[] src, long... dims) {
        feeds.put(inputName, TFloat32.tensorOf(Shape.of(dims), DataBuffers.of(src, true, false)));
    }

    /**
     * enableStats is ignored here, whereas the real interface collects run statistics when it is
     * true.
     */
    public void run(String[] outputNames, boolean enableStats) {
        Session.Runner runner = session.runner();
        for (Map.Entry<String, Tensor> feed : feeds.entrySet()) {
            runner.feed(feed.getKey(), feed.getValue());
        }
        for (String outputName : outputNames) {
            runner.fetch(outputName);
        }
        if (outputs != null) {
            outputs.close();
        }
        try {
            outputs = runner.run();
            this.outputNames = outputNames;
        } finally {
            for (Tensor tensor : feeds.values()) {
                tensor.close();
            }
            feeds.clear();
        }
    }

    public void fetch(String outputName, float[] dst) {
        for (int i = 0; i < outputNames.length; i++) {
            if (outputNames[i].equals(outputName)) {
                ((TFloat32) outputs.get(i)).copyTo(DataBuffers.of(dst, false, false));
                return;
            }
        }
        throw new IllegalArgumentException("Node '" + outputName + "' was not fetched by run()");
    }

    public void close() {
        if (outputs != null) {
            outputs.close();
        }
        session.close();
        graph.close();
    }
}
