// Stand-in of the MTG ad service SDK (plain, for running the project without the partner SDK): a frame of ads (the stand-in loads none).
package com.mbridge.msdk.out;

public class Frame {
}
