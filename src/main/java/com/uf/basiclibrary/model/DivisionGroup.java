/*
 * Groups divisions under a name. getDivisions returns the live list, so callers fill the group by
 * adding to it.
 */
package com.uf.basiclibrary.model;

import com.uf.beanlibrary.match.MatchDivisionBean;

import java.util.ArrayList;
import java.util.List;

public class DivisionGroup {
    private String name;

    private List<MatchDivisionBean> divisions = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public List<MatchDivisionBean> getDivisions() {
        return divisions;
    }
}
