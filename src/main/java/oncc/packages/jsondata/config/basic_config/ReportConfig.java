/*
 * Mutable settings for two int file size limits, a compress flag and a double coe, each with a
 * plain getter and setter.
 */
package oncc.packages.jsondata.config.basic_config;

public class ReportConfig {
    private int fileSizeLimitation;
    private int supportfileSizeLimitation;
    /**
     * Compression starts off and coe starts at 1 rather than 0, so these are the values read when
     * nothing else sets them.
     */
    private boolean enableCompress = false;
    private double coe = 1;

    public int getFileSizeLimitation() {
        return this.fileSizeLimitation;
    }

    public void setFileSizeLimitation(int fileSizeLimitation) {
        this.fileSizeLimitation = fileSizeLimitation;
    }

    /**
     * Output is labelled ClassPojo and leaves out coe, so log lines built from it never show that
     * value.
     */
    @Override
    public String toString() {
        return "ClassPojo [fileSizeLimitation = " + fileSizeLimitation + " suportfileSizeLimitation = " + supportfileSizeLimitation + " enableCompress = " + enableCompress + "]";
    }

    public int getSupportfileSizeLimitation() {
        return supportfileSizeLimitation;
    }

    public void setSupportfileSizeLimitation(int supportfileSizeLimitation) {
        this.supportfileSizeLimitation = supportfileSizeLimitation;
    }

    public boolean isEnableCompress() {
        return enableCompress;
    }

    public void setEnableCompress(boolean enableCompress) {
        this.enableCompress = enableCompress;
    }

    public double getCoe() {
        return coe;
    }

    public void setCoe(double coe) {
        this.coe = coe;
    }
}
