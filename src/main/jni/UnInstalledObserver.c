/*
 * Uninstall observer behind MainActivity.init(url, uid): a watcher process, detached from the app, waits
 * with inotify for the app's data directory (getFilesDir().getParent()) to be deleted, then opens url with
 * "am start [--user uid] -a android.intent.action.VIEW -d url". uid is the user serial (null before
 * API 17, when there are no users). One watcher per directory: it holds an abstract socket named after
 * the directory (a file held open inside the directory would hold off the deletion event) and writes its
 * pid to a file there. Returns the watcher's process id (also when it was already running), or -1.
 */
#define _GNU_SOURCE /* pipe2 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <stddef.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/inotify.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <sys/wait.h>

#define PID_NAME "uninstall_observer.pid"

/* Runs in the watcher: returns when dir is deleted (or can't be watched any more). */
static void wait_for_removal(int inotify_fd) {
	char buf[4096] __attribute__((aligned(__alignof__(struct inotify_event))));
	ssize_t len;
	while ((len = read(inotify_fd, buf, sizeof buf)) > 0 || (len < 0 && errno == EINTR)) {
		for (char *p = buf; len > 0 && p < buf + len;) {
			struct inotify_event *ev = (struct inotify_event *) p;
			if (ev->mask & (IN_DELETE_SELF | IN_IGNORED)) {
				return;
			}
			p += sizeof(struct inotify_event) + ev->len;
		}
	}
}

static void run_watcher(const char *dir, const char *pid_path, const char *url, const char *uid, int sock,
		int report_fd) {
	int inotify_fd = inotify_init();
	if (inotify_fd < 0 || inotify_add_watch(inotify_fd, dir, IN_DELETE_SELF) < 0) {
		_exit(1);
	}
	char pid[16];
	int n = snprintf(pid, sizeof pid, "%d\n", (int) getpid());
	int pid_fd = open(pid_path, O_WRONLY | O_CREAT | O_TRUNC | O_CLOEXEC, 0600);
	if (pid_fd < 0 || write(pid_fd, pid, n) != n || close(pid_fd) != 0 || write(report_fd, pid, n) != n) {
		_exit(1);
	}
	/* keep nothing of the app's files open but the socket and the watch, nor a directory as working one */
	if (chdir("/") != 0) {
		_exit(1);
	}
	int null_fd = open("/dev/null", O_RDWR);
	dup2(null_fd, 0);
	dup2(null_fd, 1);
	dup2(null_fd, 2);
	long max = sysconf(_SC_OPEN_MAX);
	for (int fd = 3; fd < (max > 0 && max < 65536 ? max : 65536); fd++) {
		if (fd != sock && fd != inotify_fd) {
			close(fd);
		}
	}
	wait_for_removal(inotify_fd);
	if (access(dir, F_OK) == 0) {
		_exit(0); /* still there: the watch went away for another reason */
	}
	if (uid != NULL) {
		execlp("am", "am", "start", "--user", uid, "-a", "android.intent.action.VIEW", "-d", url, (char *) NULL);
	} else {
		execlp("am", "am", "start", "-a", "android.intent.action.VIEW", "-d", url, (char *) NULL);
	}
	_exit(127);
}

static char *copy_string(JNIEnv *env, jstring s) {
	if (s == NULL) {
		return NULL;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = chars ? strdup(chars) : NULL;
	if (chars) {
		(*env)->ReleaseStringUTFChars(env, s, chars);
	}
	return copy;
}

/* thiz.getFilesDir().getParent() */
static char *data_dir(JNIEnv *env, jobject thiz) {
	jmethodID getFilesDir = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "getFilesDir", "()Ljava/io/File;");
	jobject files = getFilesDir ? (*env)->CallObjectMethod(env, thiz, getFilesDir) : NULL;
	if ((*env)->ExceptionCheck(env) || files == NULL) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	jmethodID getParent = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, files), "getParent", "()Ljava/lang/String;");
	jstring parent = getParent ? (jstring) (*env)->CallObjectMethod(env, files, getParent) : NULL;
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	return copy_string(env, parent);
}

static int start_watcher(const char *dir, const char *url, const char *uid) {
	char pid_path[4096], pid[16] = {0};
	if (snprintf(pid_path, sizeof pid_path, "%s/%s", dir, PID_NAME) >= (int) sizeof pid_path) {
		return -1;
	}
	struct sockaddr_un addr = {.sun_family = AF_UNIX}; /* abstract name: sun_path[0] stays 0 */
	unsigned long long hash = 1469598103934665603ULL; /* FNV-1a of the directory */
	for (const char *c = dir; *c; c++) {
		hash = (hash ^ (unsigned char) *c) * 1099511628211ULL;
	}
	int len = snprintf(addr.sun_path + 1, sizeof addr.sun_path - 1, "UnInstalledObserver-%016llx", hash);
	int sock = socket(AF_UNIX, SOCK_DGRAM | SOCK_CLOEXEC, 0);
	if (sock < 0) {
		return -1;
	}
	if (bind(sock, (struct sockaddr *) &addr, offsetof(struct sockaddr_un, sun_path) + 1 + len) != 0) {
		int running = errno == EADDRINUSE; /* a watcher runs: answer its pid */
		close(sock);
		int pid_fd = running ? open(pid_path, O_RDONLY | O_CLOEXEC) : -1;
		ssize_t n = pid_fd >= 0 ? read(pid_fd, pid, sizeof pid - 1) : -1;
		if (pid_fd >= 0) {
			close(pid_fd);
		}
		return n > 0 ? atoi(pid) : -1;
	}
	int report[2];
	if (pipe2(report, O_CLOEXEC) != 0) {
		close(sock);
		return -1;
	}
	pid_t child = fork();
	if (child == 0) { /* child: new session, then the watcher as its child, so that nothing waits for it */
		close(report[0]);
		setsid();
		sigset_t none; /* drop the app's signal handlers and mask: they have no threads to serve them here */
		sigemptyset(&none);
		sigprocmask(SIG_SETMASK, &none, NULL);
		for (int sig = 1; sig < NSIG; sig++) {
			signal(sig, SIG_DFL);
		}
		if (fork() == 0) {
			run_watcher(dir, pid_path, url, uid, sock, report[1]);
		}
		_exit(0);
	}
	close(report[1]);
	close(sock); /* the watcher keeps the name bound through its own descriptor */
	ssize_t n = -1;
	if (child > 0) {
		waitpid(child, NULL, 0);
		n = read(report[0], pid, sizeof pid - 1); /* the watcher's pid, once it watches */
	}
	close(report[0]);
	return n > 0 ? atoi(pid) : -1;
}

JNIEXPORT jint JNICALL Java_com_example_ottweb_MainActivity_init(JNIEnv *env, jobject thiz, jstring url, jstring uid) {
	char *dir = data_dir(env, thiz);
	char *url_chars = copy_string(env, url);
	char *uid_chars = copy_string(env, uid);
	int pid = dir && url_chars ? start_watcher(dir, url_chars, uid_chars) : -1;
	free(dir);
	free(url_chars);
	free(uid_chars);
	return pid;
}
