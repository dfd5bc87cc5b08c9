// Part of the backend stand-in (see BackendServer): the modules whose paths it serves.
package backend;

import java.util.ArrayList;
import java.util.List;

final class RouteList {
    private RouteList() {
    }

    static List<BackendServer.Routes> all() {
        List<BackendServer.Routes> all = new ArrayList<>();
        all.add(new CommonRoutes());
        all.add(new AuthRoutes());
        all.add(new AppRoutes());
        all.add(new EarnRoutes());
        all.add(new LiveBookRoutes());
        all.add(new UserModuleRoutes());
        all.add(new UserTenantRoutes());
        all.add(new PromotionRoutes());
        all.add(new UserCenterRoutes());
        all.add(new TenantRoutes());
        all.add(new ShopMineRoutes());
        all.add(new CommunityRoutes());
        all.add(new OssRoutes());
        all.add(new ShopRoutes());
        return all;
    }
}
