// Part of the backend stand-in (see BackendServer): the modules whose paths it serves.
package backend;

import java.util.List;

final class RouteList {
    private RouteList() {
    }

    static List<BackendServer.Routes> all() {
        return List.of(
                new CommonRoutes(),
                new AuthRoutes(),
                new AppRoutes(),
                new UserCenterRoutes(),
                new TenantRoutes(),
                new ShopMineRoutes(),
                new OssRoutes()
        );
    }
}
