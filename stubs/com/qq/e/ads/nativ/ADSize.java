// Stand-in of the GDT ad service SDK (plain, for running the project without it): the size asked for an express ad.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
