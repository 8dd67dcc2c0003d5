// Stand-in of the GDT ad service SDK (plain, for running the project without it): data bound to an express ad view.
package com.qq.e.comm.pi;

public interface AdData {
    int getECPM();
}
