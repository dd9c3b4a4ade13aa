/*
 * Replacement for the media engine's default track selector: keeps per-renderer overrides and
 * disabled renderers; SimpleExoPlayer applies them to the platform player's tracks.
 */
package com.rentalio.exoplayer3.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.rentalio.exoplayer3.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {
    private Parameters parameters = new Parameters(new SparseArray<>(), new SparseBooleanArray());

    /**
     * The selection factory is ignored here, while the media engine's selector uses it for
     * adaptive selections.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        if (invalidationListener != null) {
            invalidationListener.onTrackSelectionsInvalidated();
        }
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    public static final class Parameters {
        private final SparseArray<SelectionOverride> selectionOverrides;
        private final SparseBooleanArray rendererDisabledFlags;

        Parameters(SparseArray<SelectionOverride> selectionOverrides, SparseBooleanArray rendererDisabledFlags) {
            this.selectionOverrides = selectionOverrides;
            this.rendererDisabledFlags = rendererDisabledFlags;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(selectionOverrides.clone(), rendererDisabledFlags.clone());
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabledFlags.get(rendererIndex);
        }

        public SelectionOverride getSelectionOverride(int rendererIndex) {
            return selectionOverrides.get(rendererIndex);
        }
    }

    public static final class ParametersBuilder {
        private final SparseArray<SelectionOverride> selectionOverrides;
        private final SparseBooleanArray rendererDisabledFlags;

        ParametersBuilder(SparseArray<SelectionOverride> selectionOverrides, SparseBooleanArray rendererDisabledFlags) {
            this.selectionOverrides = selectionOverrides;
            this.rendererDisabledFlags = rendererDisabledFlags;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            selectionOverrides.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            rendererDisabledFlags.put(rendererIndex, disabled);
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            // The groups are ignored here, so an override holds for the renderer even after its
            // tracks change, while the media engine keeps overrides per renderer and track groups.
            selectionOverrides.put(rendererIndex, override);
            return this;
        }

        public Parameters build() {
            return new Parameters(selectionOverrides, rendererDisabledFlags);
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
