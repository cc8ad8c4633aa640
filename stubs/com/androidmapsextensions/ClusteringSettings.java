// Stand-in for Android Maps Extensions' clustering settings: the stand-in map does not cluster.
package com.androidmapsextensions;

public class ClusteringSettings {
    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        return this;
    }
}
