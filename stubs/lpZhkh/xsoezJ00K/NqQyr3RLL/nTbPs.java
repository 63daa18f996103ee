// Stand-in for an outside reactive library's disposable under a renamed name (no registry serves
// it): a handle on work that can be cancelled once.
package lpZhkh.xsoezJ00K.NqQyr3RLL;

public interface nTbPs {
    boolean isDisposed();

    void dispose();
}
