// Stand-in for the cast SDK's tracks chooser (no registry serves it): a dialog listing the current
// media's tracks (the media's "tracks") with the active ones checked; OK makes the checked ones active.
package com.google.android.gms.cast.framework.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cast.remote.CastMediaController;
import vendor.sdk.android.services.cast.framework.CastContext;
import vendor.sdk.android.services.cast.framework.CastSession;

/**
 * Reads the current session's tracks and active track ids once, when the dialog is built, shows
 * each track under its name, else its language, else "#" and its id, and on OK sends all checked
 * ids, or none when nothing is checked.
 */
public class TracksChooserDialogFragment extends DialogFragment {
    /** A new chooser. */
    public static TracksChooserDialogFragment newInstance() { return new TracksChooserDialogFragment(); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CastSession session = CastContext.getSharedInstance(requireContext()).getSessionManager().getCurrentCastSession();
        CastMediaController client = session == null ? null : session.getMediaController();
        MediaInfo media = client == null ? null : client.getMediaInfo();
        MediaStatus status = client == null ? null : client.getMediaStatus();
        JSONArray tracks = media == null ? null : media.json.optJSONArray("tracks");
        JSONArray active = status == null ? null : status.json.optJSONArray("activeTrackIds");
        int n = tracks == null ? 0 : tracks.length();
        String[] names = new String[n];
        long[] ids = new long[n];
        boolean[] checked = new boolean[n];
        for (int i = 0; i < n; i++) {
            JSONObject track = tracks.optJSONObject(i);
            ids[i] = track.optLong("trackId");
            names[i] = track.optString("name", track.optString("language", "#" + ids[i]));
            for (int j = 0; active != null && j < active.length(); j++) checked[i] |= active.optLong(j) == ids[i];
        }
        return new AlertDialog.Builder(requireContext())
                .setMultiChoiceItems(names, checked, (dialog, i, on) -> checked[i] = on)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (client == null) return;
                    long[] on = new long[n];
                    int count = 0;
                    for (int i = 0; i < n; i++) if (checked[i]) on[count++] = ids[i];
                    client.setActiveTrackIds(java.util.Arrays.copyOf(on, count));
                })
                .create();
    }
}
