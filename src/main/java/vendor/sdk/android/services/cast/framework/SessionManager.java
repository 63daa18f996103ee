/*
 * Keeps at most one current CastSession: starting one first ends the old one, and listeners hear
 * each change in a fixed order around the session's connect and end.
 */
package vendor.sdk.android.services.cast.framework;

import com.google.android.gms.cast.CastDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Starts and ends the one cast session and tells the session listeners. */
public class SessionManager {
  /**
   * Copy-on-write, so a listener may add or remove listeners while being told without breaking the
   * loop.
   */
  private final List<SessionListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
  private CastSession current;
  private int sessions;

  public void addSessionListener(SessionListener<CastSession> listener, Class<CastSession> type) {
    // Null and already-added listeners are ignored, so each one hears a change once.
    if (listener != null && !listeners.contains(listener)) listeners.add(listener);
  }

  public void removeSessionListener(SessionListener<CastSession> listener, Class<CastSession> type) {
    listeners.remove(listener);
  }

  public CastSession getCurrentCastSession() { return current; }

  /** Ends the current session, then starts and connects one with the device. */
  public CastSession startSession(CastDevice device) {
    endCurrentSession();
    // Ids count up per manager: the first session is session-1, the second session-2.
    CastSession session = new CastSession(device, "session-" + ++sessions);
    tell(l -> l.onSessionStarting(session));
    // Set after onSessionStarting, so listeners see no current session then; it is set before
    // connect.
    current = session;
    session.connect();
    tell(l -> l.onSessionStarted(session, session.getSessionId()));
    return session;
  }

  public void endCurrentSession() {
    CastSession session = current;
    if (session == null) return;
    tell(l -> l.onSessionEnding(session));
    session.end();
    current = null;
    tell(l -> l.onSessionEnded(session, 0));
  }

  private void tell(Consumer<SessionListener<CastSession>> call) {
    for (SessionListener<CastSession> l : listeners) call.accept(l);
  }
}
