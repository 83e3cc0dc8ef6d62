package obtator.jauthentication;

// Runs the challenge prompt of an AuthTask once the other prompts are closed.
class AuthTaskRunner implements Runnable {
    final AuthTask task;

    AuthTaskRunner(AuthTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AuthTask.runAuthentication(task);
    }
}
