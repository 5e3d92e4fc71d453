/*
 * Holds one user's real-name query result. isGrowUp passes only verified users who are 18 or older
 * or whose age is negative; for example, a verified age of 17 fails.
 */
package com.sydador.tcxldlwzxqzf;

class RealName {

    String uid;
    int age;
    boolean realName;
    boolean resumeGame;
    String other;

    public boolean isGrowUp() {
        // age < 0 表示未返回年龄；已实名认证时视为已成年
        return (realName && (age >= 18 || age < 0));
    }

    public String toStr() {
        return "uid=" + uid + "|age=" + age + "|realName=" + realName +
                "|resumeGame=" + resumeGame + "|other=" + other + "|isGrowUp=" + isGrowUp();
    }
}
