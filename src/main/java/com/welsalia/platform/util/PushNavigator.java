/*
 * Routes a push notification to a screen by its type code and id, pushing or switching controllers
 * on the given Conductor router. Type "0" opens an announcement detail. Type "1" opens either a
 * transaction view or an order detail, chosen by the id and the merchant settings in PrefsHelper.
 * Types "2" and "3" both push NoticeController. A null router or any other type does nothing.
 */
package com.welsalia.platform.util;

import android.os.Bundle;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.controllers.AnnounceDetailController;
import com.welsalia.platform.controllers.MainController;
import com.welsalia.platform.controllers.NoticeController;
import com.welsalia.platform.controllers.OfflineOrderDetailController;
import com.welsalia.platform.controllers.OrderDetailController;
import com.welsalia.platform.controllers.TransactionController;
import com.welsalia.platform.controllers.UnlockGesturePasswordContrller;

import java.util.List;

public class PushNavigator {

    public static void navigate(Router router, String type, String id){
        if(router == null){
            return;
        }
        if(type.equals("0")){
            List<RouterTransaction> backstack = router.getBackstack();
            // The top of the backstack is read here, so the router must already hold at least one
            // controller; when that top controller is UnlockGesturePasswordContrller, no
            // announcement is pushed.
            if(backstack.get(backstack.size() - 1).controller() instanceof UnlockGesturePasswordContrller){
                return;
            }
            Bundle args = new Bundle();
            args.putString("announceId", id);
            router.pushController(RouterTransaction.with(new AnnounceDetailController(args)));
            return;
        } else if(type.equals("1")){ //交易
            Controller controller = null;
            // With no order id, position "3" combined with merchantType "1" pushes
            // TransactionController; every other combination moves MainController's vp2 to page
            // index 2.
            if(id == null || id.equals("")){
                String merchantType = PrefsHelper.getString("merchantType");
                if("3".equals(PrefsHelper.getString("position"))){
                    if("1".equals(merchantType)){
                        controller = new TransactionController();
                        router.pushController(RouterTransaction.with(controller));
                        return;
                    }
                }
                List<RouterTransaction> backStack = router.getBackstack();
                RouterTransaction routerTransaction = backStack.get(backStack.size() - 1);
                if(routerTransaction.controller() instanceof MainController){
                    ((MainController)routerTransaction.controller()).vp2.setCurrentItem(2);
                } else {
                    // When MainController is not on top, the router pops back to the controller
                    // tagged "Main" and then fetches it by that tag; the cast requires that tag to
                    // belong to a MainController.
                    router.popCurrentController();
                    router.popToTag("Main");
                    MainController mainController = (MainController) router.getControllerWithTag("Main");
                    mainController.vp2.setCurrentItem(2);
                }
                return;
            } else {
                String merchantType = PrefsHelper.getString("merchantType");
                Bundle args = new Bundle();
                args.putString("orderId",id);
                // An empty merchantType or "0" selects OrderDetailController, and any other value
                // selects OfflineOrderDetailController; both receive the id under "orderId".
                if(ParamUtils.isEmpty(merchantType) || merchantType.equals("0")){ // 在线交易
                    controller = new OrderDetailController(args);
                } else { // 线下交易
                    controller = new OfflineOrderDetailController(args);
                }
                router.pushController(RouterTransaction.with(controller));
            }
            return;
        } else if(type.equals("2")){
            router.pushController(RouterTransaction.with(new NoticeController()));
            return;
        } else if(type.equals("3")){
            router.pushController(RouterTransaction.with(new NoticeController()));
            return;
        }
    }
}
