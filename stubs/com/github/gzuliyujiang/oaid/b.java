// Stand-in for the OAID device-identifier library (not served; the code calls its shrunk names): receives the OAID or the error.
package com.github.gzuliyujiang.oaid;

public interface b {
    void a(String oaid);

    void a(Exception exception);
}
