package com.torvavex.com.ninjagramapp.model;

/**
 * A team member row, and the request body for add_team_member. inv_id is an int, so it is
 * sent as 0 when unset.
 */
public class TeaqmClass {

    String token;
    String send_to;
    String team_role;
    String inv_status;
    int inv_id;

    public void setToken(String token) {
        this.token = token;
    }

    public String getSend_to() {
        return send_to;
    }

    public void setSend_to(String send_to) {
        this.send_to = send_to;
    }

    public String getTeam_role() {
        return team_role;
    }

    public void setTeam_role(String team_role) {
        this.team_role = team_role;
    }

    public void setInv_status(String inv_status) {
        this.inv_status = inv_status;
    }

    public int getInv_id() {
        return inv_id;
    }

    public void setInv_id(int inv_id) {
        this.inv_id = inv_id;
    }
}
