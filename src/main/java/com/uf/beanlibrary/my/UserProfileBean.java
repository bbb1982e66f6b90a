package com.uf.beanlibrary.my;

import java.io.Serializable;

/**
 * The signed-in user's profile. sex 1 male, 2 female; certStatus 1 certifying, 2 certified,
 * 3 failed, 4 not certified.
 */
public class UserProfileBean implements Serializable {
    private String userId;
    private String nickname;
    private String pic;
    /**
     * sex, age, height, weight, certStatus and teamCount are boxed Integers and may be null.
     * Unboxing a null one, for example in a switch or an int comparison, throws
     * NullPointerException.
     */
    private Integer sex;
    private Integer age;
    private String birthMonth;
    private Integer height;
    private Integer weight;
    /**
     * Ids and names come in pairs: pid with pname, cid with cname, did with dname. Nothing here
     * checks that each name matches its id.
     */
    private String pid;
    private String pname;
    private String cid;
    private String cname;
    private String did;
    private String dname;
    private String ufAge;
    private Integer certStatus;
    private Integer teamCount;
    private String phone;
    private String userName;
    /**
     * Balance is text, so it must be parsed before any sum or comparison. For example, "10.50"
     * must become a number before 5 can be added.
     */
    private String balance;
    /**
     * Primitive int, so it reads 0 until set and can never be null, unlike the boxed fields above.
     */
    private int isBindWechat;
    private String unionNickname;
    private String unionPic;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getAge() {
        return age;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWeight() {
        return weight;
    }

    public String getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getDid() {
        return did;
    }

    public String getDname() {
        return dname;
    }

    public String getUfAge() {
        return ufAge;
    }

    public Integer getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(Integer certStatus) {
        this.certStatus = certStatus;
    }

    public Integer getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(Integer teamCount) {
        this.teamCount = teamCount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }

    public void setIsBindWechat(int isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public String getUnionNickname() {
        return unionNickname;
    }

    public void setUnionNickname(String unionNickname) {
        this.unionNickname = unionNickname;
    }

    public String getUnionPic() {
        return unionPic;
    }

    public void setUnionPic(String unionPic) {
        this.unionPic = unionPic;
    }
}
