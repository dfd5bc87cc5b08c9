/*
 * Named task that wraps a Callback and invokes it from getDuration on each call; the name and
 * daemon flag are passed on to NamedTask.
 */
package task.timeout;

import functions.Callback;

public final class ActionTimeout extends NamedTask {
  public final Callback action;

  public ActionTimeout(String name, boolean daemon, Callback action) {
    super(name, daemon);
    this.action = action;
  }

  /**
   * Runs the action once.
   *
   * @return always -1
   */
  @Override
  public long getDuration() {
    this.action.invoke();
    return -1L;
  }
}
