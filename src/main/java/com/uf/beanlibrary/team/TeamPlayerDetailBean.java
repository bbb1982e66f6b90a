/*
 * A team player's detail: picture, nickname, pname, cname, age, height and weight, each kept as a
 * string and read through its getter.
 */
package com.uf.beanlibrary.team;

public class TeamPlayerDetailBean {
    private String pic;
    private String nickname;
    private String pname;
    private String cname;
    /**
     * Age, height and weight are text, not numbers, so callers show or parse them as given; no
     * unit is attached here.
     */
    private String age;
    private String height;
    private String weight;

    public String getPic() {
        return pic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPname() {
        return pname;
    }

    public String getCname() {
        return cname;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }
}
