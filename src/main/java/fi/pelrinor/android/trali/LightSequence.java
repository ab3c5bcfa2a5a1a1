package fi.pelrinor.android.trali;

/**
 * Traffic light phase length sequence. Contains data on the number of phases used. or in other words,
 * light combinations in the set sequence.
 */
public enum LightSequence {
    /**
     * Phases per cycle: 2 skips yellow, 3 adds yellow after green, 4 also lights red with yellow.
     * Ordinals are persisted, so order matters.
     */
    AMERICAN(3), EUROPEAN(4), SIMPLE(2);

    private int numberOfPhases;

    LightSequence(int numberOfPhases) {
        this.numberOfPhases = numberOfPhases;
    }

    public int getNumberOfPhases() {
        return numberOfPhases;
    }

    public void setNumberOfPhases(int numberOfPhases) {
        this.numberOfPhases = numberOfPhases;
    }
}
