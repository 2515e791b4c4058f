/*
 * Stand-in for signing in (the app has no login screen: it reads the signed-in agent, UserData,
 * from Paper). It fetches nothing: it builds a seeded agent's UserData from the stub server's seed
 * (the agent's keys, its access token among them, plus the business's keys) and saves it with
 * HippoApplication.saveUserData. Only the start launcher and tests call it.
 */
package stubserver;

import com.eltabex.HippoApplication;
import com.eltabex.model.LoginResponse.UserData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class SignIn {
    private SignIn() {
    }

    /** Signs in the agent the seed marks signed_in. */
    public static UserData signIn() {
        return signIn(0);
    }

    /** Signs in the seeded agent userId (0: the one marked signed_in). */
    public static UserData signIn(int userId) {
        JsonObject seed = StubServer.seed();
        for (JsonElement element : seed.getAsJsonArray("agents")) {
            JsonObject agent = element.getAsJsonObject();
            if (userId == 0 ? agent.has("signed_in") : agent.get("user_id").getAsInt() == userId) {
                seed.getAsJsonObject("business").entrySet().forEach(e -> agent.add(e.getKey(), e.getValue()));
                UserData userData = new Gson().fromJson(agent, UserData.class);
                HippoApplication.getInstance().saveUserData(userData);
                return userData;
            }
        }
        throw new IllegalArgumentException("No seeded agent " + userId);
    }
}
