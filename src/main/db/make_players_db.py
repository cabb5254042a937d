#!/usr/bin/env python3
"""Makes src/main/assets/DraftSyncDB.DB, the players database that every new draft copies.

All players are invented; a fixed seed makes the file the same on every run.
Run from anywhere:  python3 src/main/db/make_players_db.py [output file]
"""
import os, random, sqlite3, struct, sys

OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets', 'DraftSyncDB.DB')
R = random.Random(2015)

# The 32 names core/TeamName gives (the Team column of the players).
TEAMS = ["Oakland Raiders", "Kansas City Chiefs", "New Orleans Saints", "Jacksonville Jaguars", "Green Bay Packers",
	"New England Patriots", "Denver Broncos", "Atlanta Falcons", "Washington Redskins", "Carolina Panthers", "New York Jets",
	"Buffalo Bills", "Dallas Cowboys", "Seattle Seahawks", "Indianapolis Colts", "Detroit Lions", "Cincinnati Bengals",
	"Tampa Bay Buccaneers", "New York Giants", "Baltimore Ravens", "Pittsburg Steelers", "Houston Texans", "Saint Louis Rams",
	"Arizona Cardinals", "San Diego Chargers", "Tennessee Titans", "Minnesota Vikings", "Chicago Bears", "Miami Dolphins",
	"Cleveland Browns", "San Francisco 49ers", "Philadelphia Eagles"]
# Schedule and depth rows are looked up with "Pittsburg" mapped to "Pittsburgh" (FragmentPlayerDetail).
def sched_name(t):
	return "Pittsburgh Steelers" if t == "Pittsburg Steelers" else t

FIRST = ["Aldo", "Barrett", "Caden", "Dorian", "Emmett", "Fletcher", "Gideon", "Harlan", "Ivo", "Jasper", "Keegan", "Lonnie",
	"Marlon", "Nolan", "Orrin", "Pierce", "Quentin", "Rowan", "Silas", "Tobias", "Ulric", "Vance", "Wade", "Xavian", "Yorick",
	"Zane", "Ansel", "Brody", "Corbin", "Dexter", "Ezra", "Finn", "Griff", "Holt", "Idris", "Jonah", "Kellan", "Lyle", "Milo",
	"Nash", "Otto", "Percy", "Reid", "Soren", "Thad", "Upton", "Vaughn", "Wyatt", "Boyd", "Cyrus"]
PRE = ["Ash", "Brack", "Cal", "Dun", "Ell", "Fen", "Gar", "Hal", "Ivers", "Jor", "Kin", "Lor", "Mar", "Nor", "Orm", "Pem",
	"Quill", "Ros", "Stan", "Thorn", "Ulv", "Vale", "Wex", "Yar", "Zel", "Brin", "Cor", "Dray", "Tarn", "Hollis"]
SUF = ["bury", "wick", "den", "ford", "ton", "ley", "more", "ridge", "stead", "worth", "by", "holt", "mere", "shaw", "croft"]

POS_ID = {"QB": 1, "RB": 2, "WR": 3, "TE": 4, "DST": 5, "K": 6}
# Players per position: a 10-team draft with the default roster takes 20 QB, 40 RB, 40 WR, 20 TE, 20 DST and 20 K.
COUNT = {"QB": 42, "RB": 76, "WR": 84, "TE": 42, "K": 36}

PROJ = ["PassAttempts", "PassCompletions", "PassYds", "PassTD", "PassInt", "Rushes", "RushYds", "RushTD", "Receptions",
	"RecYds", "RecTD", "Fumbles", "FGLong", "FGMed", "FGShort", "FGMissed", "XP", "XPMiss", "Sacks", "DefInt", "ForceFumble",
	"FumbleRec", "DefTD", "BlkFG", "BlkPunt", "BlkXP", "ReturnTD", "PA", "Safety"]
STATS = [("PassAttempts", "INTEGER"), ("PassCompletion", "INTEGER"), ("CompPerc", "REAL"), ("PassYd", "INTEGER"),
	("PassTD", "INTEGER"), ("Interceptions", "INTEGER"), ("QBRating", "REAL"), ("RushAttempts", "INTEGER"), ("RushYd", "INTEGER"),
	("RushTD", "INTEGER"), ("Receptions", "INTEGER"), ("RecYd", "INTEGER"), ("RecTD", "INTEGER"), ("Fumbles", "INTEGER"),
	("FGMade", "INTEGER"), ("FGAttempted", "INTEGER"), ("FGLong", "INTEGER"), ("XPMade", "INTEGER"), ("DSTTD", "INTEGER"),
	("PointsAllowed", "INTEGER"), ("DefYdAllowed", "INTEGER"), ("Sacks", "INTEGER"), ("DefInt", "INTEGER"), ("DefFum", "INTEGER")]
INJURIES = [("Questionable", "Hamstring tightness limited him in practice this week."),
	("Probable", "Ankle soreness; expected to play."), ("Doubtful", "Knee sprain kept him out of practice."),
	("Out - Shoulder", "Shoulder injury; expected back in two to three weeks."),
	("IR - Foot", "Placed on injured reserve with a foot fracture.")]


def f32(x):
	return struct.unpack('f', struct.pack('f', x))[0]


def points(p):
	"""ProjectedFantasyPoints as core/StatCalculator works it out with the default scoring of TeamsDBManager."""
	g = lambda k: f32(p.get("Projected" + k, 0.0))
	parts = [g("FGLong") * 5, g("FGMed") * 4, g("FGShort") * 3, g("FGMissed") * -1, g("XP") * 1, g("XPMiss") * -1,
		g("PassInt") * -2, g("PassTD") * 4, f32(g("PassYds") / 25) * 1, g("RecTD") * 6, f32(g("RecYds") / 10) * 1,
		g("Receptions") * 1, g("RushTD") * 6, f32(g("RushYds") / 10) * 1, g("FumbleRec") * 2, g("BlkFG") * 3,
		g("BlkPunt") * 3, g("BlkXP") * 3, g("DefTD") * 6 + g("ReturnTD") * 6]
	pa = g("PA")  # brackets end at 0, 6, 10, 17, 24; a defense (Position_ID 5) alone scores its bracket's flat points
	parts.append((15 if pa <= 0 else 12 if pa <= 24 else 0) if p["Position_ID"] == 5 else 0)
	parts += [g("Sacks") * 2, g("Safety") * 3, 25 if p["Position_ID"] == 2 else 0]
	total = 0
	for x in parts:
		total = int(f32(total + f32(x)))
	if p["Position_ID"] == 6:
		total = int(total * .90)
	elif p["Position_ID"] == 2:
		total = int(total * 1.15)
	return total


def project(pos, q):
	"""Season projections for a player of quality q (1 best, 0 worst)."""
	u = lambda a, b: round(a + (b - a) * q * R.uniform(0.85, 1.15), 1)
	if pos == "QB":
		att = u(250, 620); d = dict(PassAttempts=att, PassCompletions=round(att * R.uniform(.58, .68), 1), PassYds=u(1700, 4900),
			PassTD=u(8, 40), PassInt=round(R.uniform(6, 17) * (0.5 + q / 2), 1), Rushes=u(15, 80), RushYds=u(40, 560),
			RushTD=u(0, 4), Fumbles=round(R.uniform(2, 8), 1))
	elif pos == "RB":
		d = dict(Rushes=u(60, 320), RushYds=u(250, 1450), RushTD=u(1, 13), Receptions=u(8, 70), RecYds=u(60, 600),
			RecTD=u(0, 4), Fumbles=round(R.uniform(0, 4), 1))
	elif pos in ("WR", "TE"):
		top = 1 if pos == "WR" else 0.75
		d = dict(Receptions=u(20, 110 * top), RecYds=u(230, 1500 * top), RecTD=u(1, 12 * top), Fumbles=round(R.uniform(0, 2), 1))
		if pos == "WR":
			d.update(Rushes=u(0, 12), RushYds=u(0, 70))
	elif pos == "K":
		d = dict(FGLong=u(1, 7), FGMed=u(4, 10), FGShort=u(6, 14), FGMissed=round(R.uniform(2, 7), 1), XP=u(22, 52),
			XPMiss=round(R.uniform(0, 2), 1))
	else:
		d = dict(Sacks=u(24, 52), DefInt=u(7, 22), ForceFumble=u(8, 20), FumbleRec=u(5, 14), DefTD=u(1, 5), BlkFG=u(0, 2),
			BlkPunt=u(0, 1.5), BlkXP=u(0, 1), ReturnTD=u(0, 2), PA=u(420, 280), Safety=u(0, 1.5))
	return {"Projected" + k: v for k, v in d.items()}


def schedule():
	"""Seventeen weeks for every team: one BYE (weeks 4-11, four teams each), the rest home or away games."""
	order = TEAMS[:]; R.shuffle(order)
	bye = {t: 4 + i // 4 for i, t in enumerate(order)}
	wk, met = {t: [None] * 17 for t in TEAMS}, {}
	for w in range(1, 18):
		playing, best = [t for t in TEAMS if bye[t] != w], None
		for _ in range(300):  # the pairing that repeats the fewest earlier games
			R.shuffle(playing)
			cost = sum(met.get(frozenset(ab), 0) for ab in zip(playing[::2], playing[1::2]))
			if best is None or cost < best[0]:
				best = (cost, playing[:])
		for a, b in zip(best[1][::2], best[1][1::2]):
			met[frozenset((a, b))] = met.get(frozenset((a, b)), 0) + 1
			wk[a][w - 1] = sched_name(b)
			wk[b][w - 1] = "at " + sched_name(a)
		for t in TEAMS:
			if bye[t] == w:
				wk[t][w - 1] = "BYE"
	return bye, wk


def season(pos, p, scale):
	"""One past season's line for a player, near his projection."""
	g = lambda k: p.get("Projected" + k, 0) * scale * R.uniform(0.7, 1.2)
	s = {}
	if pos == "QB":
		att = int(g("PassAttempts")); cmp_ = int(att * R.uniform(.56, .69))
		s.update(PassAttempts=att, PassCompletion=cmp_, CompPerc=round(100.0 * cmp_ / max(att, 1), 1), PassYd=int(g("PassYds")),
			PassTD=int(g("PassTD")), Interceptions=int(g("PassInt")), QBRating=round(R.uniform(72, 112), 1))
	if pos in ("QB", "RB", "WR"):
		s.update(RushAttempts=int(g("Rushes")), RushYd=int(g("RushYds")), RushTD=int(g("RushTD")))
	if pos in ("QB", "RB", "WR", "TE"):
		s["Fumbles"] = int(g("Fumbles"))
	if pos in ("RB", "WR", "TE"):
		s.update(Receptions=int(g("Receptions")), RecYd=int(g("RecYds")), RecTD=int(g("RecTD")))
	if pos == "K":
		made = int(g("FGLong") + g("FGMed") + g("FGShort"))
		s.update(FGMade=made, FGAttempted=made + int(g("FGMissed")), FGLong=R.randint(47, 58), XPMade=int(g("XP")))
	if pos == "DST":
		s.update(DSTTD=int(g("DefTD") + g("ReturnTD")), PointsAllowed=int(g("PA")), DefYdAllowed=int(g("PA") * R.uniform(14, 18)),
			Sacks=int(g("Sacks")), DefInt=int(g("DefInt")), DefFum=int(g("ForceFumble")))
	return s


def main():
	bye, wk = schedule()
	names, players, cbs = set(), [], R.sample(range(300000, 2300000), 400)
	for pos, n in COUNT.items():
		for i in range(n):
			while True:
				first, last = R.choice(FIRST), R.choice(PRE) + R.choice(SUF)
				if (first, last) not in names:
					names.add((first, last)); break
			# the first 32 QBs and Ks start for a team each; the rest spread over the teams
			team = TEAMS[i] if pos in ("QB", "K") and i < 32 else R.choice(TEAMS)
			q = max(0.0, 1 - i / float(n)) if pos not in ("QB", "K") or i < 32 else R.uniform(0, 0.25)
			p = dict(FirstName=first, LastName=last, Position=pos, Team=team, CBSid=cbs.pop(),
				PlayerNumber=str(R.randint(1, 19) if pos in ("QB", "K", "WR") else R.randint(20, 49) if pos == "RB" else R.randint(80, 89)),
				Height="%d-%d" % (6, R.randint(0, 5)) if pos != "RB" else "5-%d" % R.randint(9, 11),
				Weight=str(R.randint(185, 230) if pos != "TE" else R.randint(240, 265)))
			if R.random() < 0.12:
				p["InjuryTitle"], p["InjuryDetail"] = R.choice(INJURIES)
			p.update(project(pos, q)); players.append(p)
	for i, t in enumerate(TEAMS):
		p = dict(FirstName=t, LastName="DST", Position="DST", Team=t, CBSid=cbs.pop())
		p.update(project("DST", 1 - i / 32.0)); players.append(p)
	for p in players:
		p["Position_ID"] = POS_ID[p["Position"]]
		p["Bye"] = bye[p["Team"]]
		p["ProjectedFantasyPoints"] = points(p)
		p["ProjectedTotalTD"] = float(sum(int(p.get("Projected" + k, 0)) for k in ("PassTD", "RushTD", "RecTD", "DefTD")))
		if p["Position"] == "K":
			p["ProjectedTotalFG"] = round(p["ProjectedFGLong"] + p["ProjectedFGMed"] + p["ProjectedFGShort"], 1)
	players.sort(key=lambda p: (-p["ProjectedFantasyPoints"], p["CBSid"]))
	rank = {}
	for i, p in enumerate(players):
		p["_id"] = p["RankOverall"] = i + 1
		rank[p["Position"]] = p["RankPosition"] = rank.get(p["Position"], 0) + 1
		p["ADP"] = "%.1f" % max(1.0, (i + 1) * R.uniform(0.85, 1.15)) if i < 220 else "N/A"

	if os.path.exists(OUT):
		os.remove(OUT)
	db = sqlite3.connect(OUT)
	db.execute("CREATE TABLE android_metadata (locale TEXT)")
	db.execute("INSERT INTO android_metadata VALUES ('en_US')")
	cols = [("_id", "INTEGER PRIMARY KEY"), ("FirstName", "TEXT"), ("LastName", "TEXT"), ("Position", "TEXT"),
		("Position_ID", "INTEGER"), ("Team", "TEXT"), ("Bye", "INTEGER"), ("PlayerNumber", "TEXT"), ("Height", "TEXT"),
		("Weight", "TEXT"), ("CBSid", "INTEGER"), ("ADP", "TEXT"), ("RankOverall", "INTEGER"), ("RankPosition", "INTEGER"),
		("Owner", "INTEGER"), ("Picked", "INTEGER"), ("Keeper", "INTEGER DEFAULT 0"), ("Watch", "INTEGER DEFAULT 0"),
		("UserAdded", "INTEGER DEFAULT 0"), ("InjuryTitle", "TEXT"), ("InjuryDetail", "TEXT"), ("FirstNewsTitle", "TEXT"),
		("FirstNewsSummary", "TEXT"), ("FirstNewsDate", "TEXT"), ("ProjectedFantasyPoints", "REAL"),
		("ProjectedTotalTD", "REAL"), ("ProjectedTotalFG", "REAL")] + [("Projected" + k, "REAL") for k in PROJ]
	db.execute("CREATE TABLE DraftSyncPlayers (%s)" % ", ".join("%s %s" % c for c in cols))
	real = [c for c, t in cols if t == "REAL"]
	for p in players:
		for c in real:
			p.setdefault(c, 0.0)
		names_ = [c for c, _ in cols if c in p]
		db.execute("INSERT INTO DraftSyncPlayers (%s) VALUES (%s)" % (",".join(names_), ",".join("?" * len(names_))), [p[c] for c in names_])

	db.execute("CREATE TABLE Schedule (_id INTEGER PRIMARY KEY, Team TEXT, %s)" % ", ".join("WK%d TEXT" % w for w in range(1, 18)))
	for t in TEAMS:
		db.execute("INSERT INTO Schedule VALUES (NULL, ?%s)" % (", ?" * 17), [sched_name(t)] + wk[t])

	for pos in ("QB", "RB", "WR", "TE", "K"):
		db.execute('CREATE TABLE Depth%s (_id INTEGER PRIMARY KEY, Team TEXT, "1" TEXT, "2" TEXT, "3" TEXT)' % pos)
		for t in TEAMS:
			d = [p["FirstName"] + " " + p["LastName"] for p in players if p["Team"] == t and p["Position"] == pos][:3]
			db.execute("INSERT INTO Depth%s VALUES (NULL, ?, ?, ?, ?)" % pos, [sched_name(t)] + d + [None] * (3 - len(d)))

	# Past seasons: _id is the CBS id (Name, first and last name run together, keys team defences).
	# StatsTen and StatsEleven are only written by GetStats*; StatsFourteen also holds the NFL average (_id 0) and leader (_id 1).
	scols = ", ".join("%s %s" % c for c in STATS)
	for tab in ("StatsTen", "StatsEleven", "StatsTwelve", "StatsThirteen", "StatsFourteen"):
		db.execute("CREATE TABLE %s (_id INTEGER PRIMARY KEY, Name TEXT, Team TEXT, %s)" % (tab, scols))
	lines = {}
	for year, (tab, share) in enumerate([("StatsTwelve", .55), ("StatsThirteen", .75), ("StatsFourteen", .9)]):
		for p in players:
			# top players have all three seasons; some others are newer to the league
			if p["RankPosition"] > 6 and R.random() > share:
				continue
			s = season(p["Position"], p, 0.85 + 0.05 * year)
			if tab == "StatsFourteen":
				lines[p["CBSid"]] = (p["Position"], s)
			ks = list(s)
			db.execute("INSERT INTO %s (_id, Name, Team, %s) VALUES (?, ?, ?%s)" % (tab, ",".join(ks), ", ?" * len(ks)),
				[p["CBSid"], p["FirstName"] + p["LastName"], p["Team"]] + [s[k] for k in ks])
	own = {"Pass": "QB", "Comp": "QB", "Inte": "QB", "QBRa": "QB", "Rush": "RB", "Fumb": "RB", "Rece": "WR", "RecY": "WR",
		"RecT": "WR", "FGMa": "K", "FGAt": "K", "FGLo": "K", "XPMa": "K"}
	avg, lead = {}, {}
	for k, t in STATS:
		pos = own.get(k[:4], "DST")
		v = [s[k] for ps, s in lines.values() if ps == pos and k in s]
		best = min(v) if k in ("PointsAllowed", "DefYdAllowed") else max(v)
		mean = sum(v) / float(len(v))
		lead[k], avg[k] = best, round(mean, 1) if t == "REAL" else int(round(mean))
	for i, nm, s in ((0, "NFL Average", avg), (1, "NFL Leader", lead)):
		db.execute("INSERT INTO StatsFourteen (_id, Name, %s) VALUES (?, ?%s)" % (",".join(s), ", ?" * len(s)), [i, nm] + list(s.values()))

	db.execute("PRAGMA user_version = 3")
	db.commit()
	db.execute("VACUUM")
	db.close()


if __name__ == "__main__":
	main()
