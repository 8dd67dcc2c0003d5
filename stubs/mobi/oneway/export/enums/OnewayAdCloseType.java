// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): how a video ad ended.
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    ERROR, SKIPPED, COMPLETED
}
