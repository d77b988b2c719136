/*
 * Carries a token with optional keys, team_of, search keyword, show_all and list number.
 * TeamFragment sets only the token before serializing it with Gson.
 */
package com.torvavex.com.ninjagramapp.model;

public class Token {
 String keys;
  String token;
  String team_of;
   /**
    * An int, so it reads 0 when unset and is still written by Gson, unlike the null String fields,
    * which Gson leaves out.
    */
   int list_number;
    String search_keyword;
    String  show_all;

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTeam_of() {
        return team_of;
    }

    public void setTeam_of(String team_of) {
        this.team_of = team_of;
    }

    public int getList_number() {
        return list_number;
    }

    public void setList_number(int list_number) {
        this.list_number = list_number;
    }

    public String getSearch_keyword() {
        return search_keyword;
    }

    public void setSearch_keyword(String search_keyword) {
        this.search_keyword = search_keyword;
    }

    public String getShow_all() {
        return show_all;
    }

    public void setShow_all(String show_all) {
        this.show_all = show_all;
    }

}
