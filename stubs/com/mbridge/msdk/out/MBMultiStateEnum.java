// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): a control's state.
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    positive
}
