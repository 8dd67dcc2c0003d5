// Stand-in for the OAID device service's result callback.
package github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
