package fi.pelrinor.android.trali;

/**
 * A enum to represent color name clicked on a larger light system.
 */
public enum LightColor {
    /**
     * Each color carries the string resource that LightTimeDialog uses as its title.
     */
    RED(R.string.red_light_time),
    YELLOW(R.string.yellow_light_time),
    GREEN(R.string.green_light_time);

    private int lightTimeTextResource;

    LightColor(int lightTimeTextResource) {
        this.lightTimeTextResource = lightTimeTextResource;
    }

    public int getLightTimeTextResource() {
        return lightTimeTextResource;
    }

    public void setLightTimeTextResource(int lightTimeTextResource) {
        this.lightTimeTextResource = lightTimeTextResource;
    }
}
