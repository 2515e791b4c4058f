package com.eltabex.model.agent_profile_response;

/**
 * The agent's profile as kept in Paper under "agent_data"; nothing reads its contents.
 */
public class AgentProfileDetails {
}
