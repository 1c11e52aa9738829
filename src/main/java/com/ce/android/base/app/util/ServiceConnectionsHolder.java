package com.ce.android.base.app.util;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ce.sdk.services.devicemanager.GCMDeviceRegisterService;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterService;
import com.ce.sdk.services.order.CopyOrderService;
import com.ce.sdk.services.point.PointService;
import com.ce.sdk.services.stores.StoresService;
import com.ce.sdk.util.LocalBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK services that the app binds once for every screen, by service type
 * (DraviviaAplication.bindService/unbindService). The listener hears each connect and disconnect.
 */
public class ServiceConnectionsHolder {

    /**
     * Each type is a key of both maps and the value the listener receives; getServiceClass must
     * map every one of them.
     */
    public static final int POINT_SERVICE = 12;
    public static final int GCM_DEVICE_REGISTER_SERVICE = 13;
    public static final int GCM_DEVICE_UNREGISTER_SERVICE = 14;
    public static final int STORES_SERVICE = 17;
    public static final int COPY_ORDER_SERVICE = 21;

    public interface ServiceConnectionsHolderListener {
        void onServiceConnected(int serviceType);

        void onServiceDisconnected(int serviceType);
    }

    /**
     * One holder for the whole process, created on first use.
     */
    private static ServiceConnectionsHolder instance;

    /**
     * connections holds every bound type, whether connected or not; services holds only those
     * whose binder has arrived.
     */
    private final Map<Integer, ServiceConnection> connections = new HashMap<>();
    private final Map<Integer, Service> services = new HashMap<>();
    /**
     * Only one listener at a time: setting another replaces it, and null silences it.
     */
    private ServiceConnectionsHolderListener serviceConnectionsHolderListener;

    private ServiceConnectionsHolder() {
    }

    public static synchronized ServiceConnectionsHolder getInstance() {
        if (instance == null) {
            instance = new ServiceConnectionsHolder();
        }
        return instance;
    }

    public void setServiceConnectionsHolderListener(ServiceConnectionsHolderListener listener) {
        serviceConnectionsHolderListener = listener;
    }

    /** Binds the service of this type unless it is bound already. */
    public void bindService(Context context, int serviceType) {
        // A type is recorded before its connection arrives, so a second call while binding is
        // still pending also returns here.
        if (connections.containsKey(serviceType)) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Every service bound here must return a LocalBinder; any other binder fails this
                // cast.
                services.put(serviceType, (Service) ((LocalBinder<?>) binder).getService());
                if (serviceConnectionsHolderListener != null) {
                    serviceConnectionsHolderListener.onServiceConnected(serviceType);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The binding stays in connections: with BIND_AUTO_CREATE the system connects
                // again when the service restarts.
                services.remove(serviceType);
                if (serviceConnectionsHolderListener != null) {
                    serviceConnectionsHolderListener.onServiceDisconnected(serviceType);
                }
            }
        };
        connections.put(serviceType, connection);
        context.bindService(new Intent(context, getServiceClass(serviceType)), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context, int serviceType) {
        // Removed first, so a repeated call, or a type never bound, returns without touching the
        // context.
        ServiceConnection connection = connections.remove(serviceType);
        if (connection == null) {
            return;
        }
        context.unbindService(connection);
        // Android does not call onServiceDisconnected after an explicit unbind, so the listener is
        // told here, and only for a service that had connected.
        if (services.remove(serviceType) != null && serviceConnectionsHolderListener != null) {
            serviceConnectionsHolderListener.onServiceDisconnected(serviceType);
        }
    }

    private static Class<? extends Service> getServiceClass(int serviceType) {
        switch (serviceType) {
            case STORES_SERVICE:
                return StoresService.class;
            case COPY_ORDER_SERVICE:
                return CopyOrderService.class;
            case POINT_SERVICE:
                return PointService.class;
            case GCM_DEVICE_REGISTER_SERVICE:
                return GCMDeviceRegisterService.class;
            case GCM_DEVICE_UNREGISTER_SERVICE:
                return GCMDeviceUnregisterService.class;
            default:
                throw new IllegalArgumentException("Unknown service type " + serviceType);
        }
    }

    public boolean isStoresServiceConnected() {
        return services.containsKey(STORES_SERVICE);
    }

    /**
     * Null until the service has connected, and again after it disconnects.
     */
    public StoresService getStoresService() {
        return (StoresService) services.get(STORES_SERVICE);
    }

    public boolean isCopyOrderServiceConnected() {
        return services.containsKey(COPY_ORDER_SERVICE);
    }

    public CopyOrderService getCopyOrderService() {
        return (CopyOrderService) services.get(COPY_ORDER_SERVICE);
    }

    /**
     * This type has no isConnected check; callers test the result for null.
     */
    public PointService getPointService() {
        return (PointService) services.get(POINT_SERVICE);
    }

    public GCMDeviceRegisterService getGcmDeviceRegisterService() {
        return (GCMDeviceRegisterService) services.get(GCM_DEVICE_REGISTER_SERVICE);
    }

    public GCMDeviceUnregisterService getGcmDeviceUnregisterService() {
        return (GCMDeviceUnregisterService) services.get(GCM_DEVICE_UNREGISTER_SERVICE);
    }
}
