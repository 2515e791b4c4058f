/*
 * Event pairing an int type code with an AgentProfileDetails object, stored by reference rather
 * than copied.
 */
package com.eltabex.eventbus;

import com.eltabex.model.agent_profile_response.AgentProfileDetails;

public class ProfileData {

    public int type;
    public AgentProfileDetails agentProfileDetails;

    public ProfileData(int type, AgentProfileDetails agentProfileDetails) {
        this.type = type;
        this.agentProfileDetails = agentProfileDetails;
    }
}
