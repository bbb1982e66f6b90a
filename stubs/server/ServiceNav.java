/* Part of the stand-in server (see Server): the service tab's per-user roles, held by
 * state.area(ServiceNav.class): whether a user is an appointed member (the statistics service
 * row) or manages a match (the match manage row). Default no; other areas (or a test) set them. */
package server;

import java.util.HashSet;
import java.util.Set;

public final class ServiceNav {

    private final Set<String> appointMembers = new HashSet<>();
    private final Set<String> matchManagers = new HashSet<>();

    public synchronized void setAppointMember(String userId, boolean yes) {
        if (yes) {
            appointMembers.add(userId);
        } else {
            appointMembers.remove(userId);
        }
    }

    public synchronized void setMatchManager(String userId, boolean yes) {
        if (yes) {
            matchManagers.add(userId);
        } else {
            matchManagers.remove(userId);
        }
    }

    public synchronized boolean isAppointMember(String userId) {
        return appointMembers.contains(userId);
    }

    public synchronized boolean isMatchManager(String userId) {
        return matchManagers.contains(userId);
    }
}
