/*
 * Receives the loaded name lists and supplies the Context that loading queries.
 */
package br.com.ixdarex.randomics.interfaces;

import android.content.Context;

import java.util.List;

public interface ResultListener {
    void onResult(List<List<String>> namesLists);
    Context getContext();
}
