package app.vendor.play.services.cast.channel;

import com.google.android.gms.cast.MediaError;
import org.json.JSONObject;

/** Told once how a sent request ended: status code (0 success), the answer, an error if any. */
public interface RequestCallback {
  void onResult(int statusCode, JSONObject answer, MediaError error);
}
