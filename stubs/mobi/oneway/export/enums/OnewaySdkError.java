// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): the errors the stand-in tells.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    LOAD_ERROR, SHOW_ERROR
}
