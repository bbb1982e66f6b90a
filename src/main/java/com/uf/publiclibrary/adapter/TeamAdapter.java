/*
 * Adds nothing to AboutWarTeamsAdapter: the constructor passes the context straight through, so
 * all behaviour is the parent's.
 */
package com.uf.publiclibrary.adapter;

import android.content.Context;

/**
 * The team list of the challenge screens' team pickers (aboutwar and acceptcombat
 * SelectTeamFragment): the same list as {@link AboutWarTeamsAdapter}, a circular team picture and
 * the team name per row.
 */
public class TeamAdapter extends AboutWarTeamsAdapter {

    public TeamAdapter(Context context) {
        super(context);
    }
}
