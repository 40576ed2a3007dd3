package com.milanex.puresweat.shared.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.google.common.base.Preconditions;
import com.milanex.puresweat.mvp.ActivityController;

/**
 * Manages the workout foreground service connection.
 */
public class WorkoutServiceConnection implements ServiceConnection {

  public interface ConnectionListener {

    /**
     * Indicates a connection status change.
     *
     * @param isConnected Whether a connection has been established.
     */
    void connection(boolean isConnected);
  }

  /**
   * The binder to control the workoutForegroundService.
   */
  private IBinder binder;

  /**
   * For workoutForegroundService connection changes.
   */
  private ConnectionListener connectionListener;

  /**
   * Finds an already started workout service connection or starts and binds to one.
   */
  public void findConnection(ActivityController activityController, String workoutId, Integer drillRank) {
    // binder is set only by onServiceConnected and cleared only by the foreground listener, so
    // null means there is no live binding. When a binding exists, the listener is told at once and
    // nothing is started or bound again.
    if (binder == null) {
      Intent intent = activityController.createIntent(WorkoutForegroundService.class);
      Bundle extras = new Bundle();
      extras.putString("workout_id", workoutId);
      extras.putInt("drill_rank", drillRank);
      intent.putExtras(extras);
      // Starting the service as well as binding it keeps it running after unbinding. The extras
      // tell it which workout and drill rank to run.
      activityController.startService(intent);
      activityController.bindService(intent, this);
    } else if (connectionListener != null) {
      connectionListener.connection(true);
    }
  }

  /**
   * Listens for the service's foreground event, then reports a disconnection and drops the binder.
   */
  public void listenForeground() {
    // Throws IllegalStateException if called before onServiceConnected, or after the foreground
    // event has cleared the binder.
    Preconditions.checkState(binder != null);
    // This cast holds only for the LocalBinder that WorkoutForegroundService returns.
    final WorkoutForegroundService workoutForegroundService = ((WorkoutForegroundService.LocalBinder) binder).getService();

    // The listener fires once: it removes itself and drops binder, so the next findConnection
    // starts and binds again.
    workoutForegroundService.setForegroundListener(() -> {
      connectionListener.connection(false);
      workoutForegroundService.setForegroundListener(null);
      binder = null;
    });
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    binder = service;

    if (connectionListener != null) {
      connectionListener.connection(true);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // binder is left in place here; only the foreground listener clears it.
    if (connectionListener != null) {
      connectionListener.connection(false);
    }
  }

  /**
   * Sets the listener for connection changes.
   *
   * @param connectionListener To get hooked.
   */
  public void setConnectionListener(ConnectionListener connectionListener) {
    this.connectionListener = connectionListener;
  }

}
