/*
 * Runnable bound to one AddFriendsActivity; running it makes that activity call runPendingTask.
 */
package com.tortemex.news2.activity;

class AddFriendsActivity$1 implements Runnable {
    
    final com.tortemex.news2.activity.AddFriendsActivity this$0;
    
    AddFriendsActivity$1(final com.tortemex.news2.activity.AddFriendsActivity activity) {
        this.this$0 = activity;
    }
    
    @Override
    public void run() {
        this$0.runPendingTask();
    }
}
