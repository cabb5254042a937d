#!/usr/bin/env python3
"""Makes players-web.tsv, the data of the PlayerWebStandIn stand-in, from the asset players database.

The news, injuries and headshot ids are invented; a fixed seed makes the file the same on every run.
Run from anywhere:  python3 stubs/data/make_players_web.py
"""
import os, random, sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
R = random.Random(7)
rows = sqlite3.connect(os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'DraftSyncDB.DB')).execute(
	"SELECT FirstName, LastName, Position, Team, CBSid, InjuryTitle, InjuryDetail FROM DraftSyncPlayers"
	" WHERE Position != 'DST' ORDER BY RankOverall").fetchall()
HEAD = {"QB": ["{L} sharp in preseason win", "{L} throws two touchdowns", "{L} runs first-team offense"],
	"RB": ["{L} set to lead backfield", "{L} piles up 80 yards", "{L} gets goal-line work"],
	"WR": ["{L} catches five passes", "{L} draws praise from coaches", "{L} stretches the field"],
	"TE": ["{L} a red-zone target", "{L} sees heavy snap count", "{L} catches touchdown"],
	"K": ["{L} perfect on field goals", "{L} hits from 52 yards", "{L} wins kicking job"]}
SUM = {"QB": "{L} went 14 of 19 against the {O}.", "RB": "{L} carried 15 times against the {O}.",
	"WR": "{L} drew eight targets against the {O}.", "TE": "{L} ran most routes against the {O}.",
	"K": "{L} made every kick against the {O}."}
NOTE = {"Out": "Ruled out for Sunday with {i} injury.", "IR": "On injured reserve with {i} injury.",
	"Doubtful": "Did not practice Thursday with {i} injury.", "Questionable": "Limited in practice Thursday with {i} injury.",
	"Probable": "Full practice Thursday despite {i} injury."}
DATES = ["Aug 28, 2015", "Aug 21, 2015", "Aug 14, 2015"]
teams = sorted(set(r[3] for r in rows))
out = ["# Data of the PlayerWebStandIn stand-in (news, injury report, player search, headshots) for players of",
	"# the asset database DraftSyncDB.DB; made by make_players_web.py. Tab separated:",
	"# P CBSid headshot-id first last | N CBSid date headline summary (newest first) | I CBSid injury status note"]
held = rows[:len(rows) - 20]	# the 20 lowest-ranked players are unknown to the sites
for i, (f, l, pos, team, cbs, it, idt) in enumerate(held):
	out.append("P\t%s\t%d\t%s\t%s" % (cbs, 10000 + 37 * i, f, l))
for i, (f, l, pos, team, cbs, it, idt) in enumerate(held):
	n = [3, 2, 1][i % 3] if i < 18 else (1 if it else 0)
	k = 0
	if it:
		out.append("N\t%s\t%s\t%s\t%s" % (cbs, DATES[0], "%s listed as %s" % (l, it.split(" - ")[0].lower()), idt))
		k = 1
	for j in range(k, n):
		o = R.choice([t for t in teams if t != team]).split()[-1]
		out.append("N\t%s\t%s\t%s\t%s" % (cbs, DATES[j], HEAD[pos][j].format(L=l), SUM[pos].format(O=o, L=l)))
for i, (f, l, pos, team, cbs, it, idt) in enumerate(held):
	if not it and i % 25 == 4:
		it, idt = "Questionable", "Ankle"	# newer than the asset database: an injury it does not hold yet
	if it:
		status, injury = it.split(" - ") if " - " in it else (it, idt.split()[0].rstrip(";"))
		article = "an " if injury[0] in "AEIOU" else "a "
		out.append("I\t%s\t%s\t%s\t%s" % (cbs, injury, status, NOTE[status].format(i=article + injury.lower())))
with open(os.path.join(HERE, 'players-web.tsv'), 'w') as f:
	f.write("\n".join(out) + "\n")
